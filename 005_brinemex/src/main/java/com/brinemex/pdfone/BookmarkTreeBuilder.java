/*
 * Turns a PDF document's bookmark outline into a tree of vectors rooted at rootNode. The
 * constructor runs processBookmarksList, which walks the outline recursively through
 * processBookmark and then calls createTree. createTree must run after the walk, because it reads
 * the levels and the list that the walk fills.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

class BookmarkTreeBuilder
{
	/**
	 * Top-level container; it stays null when the document has no bookmarks.
	 */
	protected Vector rootNode = null;
	PdfDocument document;
	ArrayList bookmarkNodes;
	/**
	 * A counter shared by all root-level entries, groups and leaves alike, giving each one its
	 * final index in rootNode.
	 */
	int nodeCount = 0;
	boolean bookmarksFound = false;
	
	protected void processBookmarksList() throws IOException, PdfException
	{
		if (document.getFirstBookmark() != null)
		{
			rootNode = new Vector();	//For each BookmarkTreeBuilder obj created, create new vector rootNode
		
			PdfBookmark firstLevel = document.getFirstBookmark();
		
			bookmarkNodes = new ArrayList();
			
			processBookmark(firstLevel, rootNode);
			createTree();
						
			bookmarksFound = true;
		}
		else
		{
			bookmarksFound = false;
		}
	}
	
	BookmarkTreeBuilder(PdfDocument dummyDocument) throws PdfException, IOException
	{
		if(dummyDocument == null)
			throw new PdfException(PdfMessages.getString(PdfRenderingOptions.unscramble("")));
		
		document = dummyDocument;
		
		processBookmarksList();
	}
	
	protected boolean hasBookmarks() throws PdfException
	{		
		if(document == null)
			throw new PdfException(PdfMessages.getString(PdfBrush.unscramble("")));
		
		return bookmarksFound;
	}
	
	/**
	 * Handles one bookmark, then recurses into its first child and its next sibling. A bookmark
	 * with children becomes a BookmarkGroup that serves as the container for the child walk.
	 * Sibling recursion stops when getNext returns null or the same bookmark.
	 */
	protected void processBookmark(PdfBookmark bookmark, Vector bookmarksVect) throws IOException, PdfException
	{			
		if(bookmark == null)
			return;
		
		PdfBookmark defaultReplacementObject = null, child;
		BookmarkItem rootLevelBooknmarkItem;
		
		if((child = bookmark.getFirstChild()) != null) //Add it to a node item
		{
			rootLevelBooknmarkItem = new BookmarkItem(bookmark);
												
			BookmarkGroup rootLevelBookmarkGroup = new BookmarkGroup(rootLevelBooknmarkItem, bookmarksVect);
			rootLevelBooknmarkItem.subItems = bookmarksVect;
									
			if(bookmarksVect instanceof BookmarkGroup){
				bookmarksVect.add(rootLevelBookmarkGroup);
			((BookmarkGroup)bookmarksVect).childCount += 1;
			}
			else
			{
				// Root-level groups go straight into rootNode in walk order, so that leaves
				// inserted later at their level fall between them.
				bookmarksVect.add(rootLevelBookmarkGroup);	
				((BookmarkGroup)rootLevelBookmarkGroup).level = nodeCount;
				nodeCount += 1;
			}
			
			processBookmark(child, rootLevelBookmarkGroup);
											
			if(bookmark != (defaultReplacementObject = bookmark.getNext()))
			{
				bookmark = defaultReplacementObject;
				processBookmark(bookmark, bookmarksVect);
			}
		}			    
		else
		{
			rootLevelBooknmarkItem = new BookmarkItem(bookmark);
			
			rootLevelBooknmarkItem.subItems = bookmarksVect;	//Setting the parent
			
			if(rootLevelBooknmarkItem.subItems != rootNode)
			{
				// Inserting at childCount keeps direct leaves ahead of entries added after them.
				bookmarksVect.add(((BookmarkGroup)rootLevelBooknmarkItem.subItems).childCount, rootLevelBooknmarkItem);
				((BookmarkGroup)rootLevelBooknmarkItem.subItems).childCount += 1 ;
			}
			else
			{
				bookmarkNodes.add(rootLevelBooknmarkItem);	
				rootLevelBooknmarkItem.level = nodeCount;
				nodeCount  += 1; 
			}
		
			if(bookmark != (defaultReplacementObject = bookmark.getNext()))
			{		 			
 				bookmark = defaultReplacementObject;
				processBookmark(bookmark, bookmarksVect);
			}
		} 
	}//end processBookmark method
	
	/**
	 * For root A (leaf), B (group), C (leaf): A gets level 0, B is added with level 1, and C gets
	 * level 2. Inserting A at 0 gives [A,B], then C at 2 gives [A,B,C].
	 */
	protected void createTree()
	{
		if(bookmarkNodes != null && bookmarkNodes.size() > 0)
		{
			for(int i = 0; i < bookmarkNodes.size(); i ++)
			{	
				if(bookmarkNodes.get(i) instanceof BookmarkItem)								
				{
					if( ((BookmarkItem)bookmarkNodes.get(i)).subItems  == rootNode)
					{ 
						BookmarkItem bki = (BookmarkItem)bookmarkNodes.get(i);
						rootNode.add(bki.level, bki);
					}
				}
				else
					if(bookmarkNodes.get(i) instanceof BookmarkGroup)
					{
						BookmarkGroup bg = (BookmarkGroup)bookmarkNodes.get(i);
						bg.children.add(bg.level, bookmarkNodes.get(i));
					}
			}
		}
	}
}
