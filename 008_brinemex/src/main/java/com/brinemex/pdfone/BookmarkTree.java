/*
 * Builds and writes a PDF outline (bookmark) tree whose root is `firstEntry`, with the top-level
 * bookmarks as its children. `linkTo` and `mergeDocument` graft another tree's top-level nodes
 * under this root. `setChildNumbers` must run before either writer, because both read each node's
 * object number. The root takes its number from `document.objectRun`, and each child gets
 * `set(document)`. `writeRoot` then emits the root and all descendants as separate indirect
 * objects. `writeToStream` instead packs them into one object stream, and the `streamPosition` and
 * `currentOffset` fields carry the running index and byte offset across the recursive calls.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BookmarkTree extends AbstractDocumentNode {
    
    static final PdfName countKey = new PdfName("Count");
    
    static final PdfName firstKey = new PdfName("First");
    
    static final PdfName lastKey = new PdfName("Last");

    static final PdfName blankNameOne = new PdfName("");
    
	static final PdfName blankNameTwo = new PdfName("");

    // Index of the next object within the object stream
    int streamPosition;
    
    // Byte offset of the next object within the object stream
    int currentOffset;
    
    void delete(int bookmarkIndex) throws PdfException {
    }

    void insert(int parentIndex, PdfBookmarkNode bookmark) throws PdfException {
    }

    /**
     * Creates an empty root with an empty child list only when none exists yet, and starts the
     * object-stream byte offset at zero.
     */
    BookmarkTree(PdfStdDocument doc) {
        if(firstEntry == null) {
            firstEntry = new PdfBookmark();
            firstEntry.childList = new ArrayList();
        }
        document = doc;
        currentOffset = 0;
    }

    void insert(PdfBookmarkNode parent) throws PdfException {
    }

	/**
	 * Does nothing unless `root` is another `BookmarkTree`; otherwise each top-level node of that
	 * tree is passed, in order, to this root's `addChild`.
	 */
	void linkTo(AbstractDocumentNode root) {
        if(!(root instanceof BookmarkTree))
        return;
		List childrenOfRoot = null;
		if((childrenOfRoot = root.getFirstEntry().getChildList()) != null) {
            for(Iterator i = childrenOfRoot.iterator(); i.hasNext();)
    		  firstEntry.addChild((PdfBookmarkNode)i.next());
        }
	}

	/**
	 * Returns -1 when the node has no child list or its first entry is null; a child list that
	 * exists must not be empty, since `get(0)` is called on it.
	 */
	static int firstChildObjectNumber(PdfBookmarkNode parent) {
		List childList = parent.getChildList();
        if(childList == null) return -1;
		PdfBookmarkNode firstChild = (PdfBookmarkNode)childList.get(0);
		if(firstChild == null) return -1;
		return firstChild.getDict().getObjectNumber();
	}
	
	static int lastChildObjectNumber(PdfBookmarkNode parent) {
		List childList = parent.getChildList();
        if(childList == null) return -1;
		PdfBookmarkNode lastChild = (PdfBookmarkNode)childList.get(childList.size()-1);
		if(lastChild == null) return -1;
		return lastChild.getDict().getObjectNumber();
	}

	/**
	 * Finds the node's slot with `indexOf` on its parent's child list and returns -1 for the first
	 * slot; for example, at position 2 it returns the object number of the node at position 1.
	 */
	static int previousSiblingObjectNumber(PdfBookmarkNode node) {
		List siblings = node.getParent().getChildList();
		int nodePos = siblings.indexOf(node);
        if(nodePos == 0) return -1;
		PdfBookmarkNode previous = (PdfBookmarkNode)siblings.get(nodePos-1);
		return previous.getDict().getObjectNumber();
	}

	static int nextSiblingObjectNumber(PdfBookmarkNode node) {
		List siblings = node.getParent().getChildList();
		int nodePos = siblings.indexOf(node);
        if(nodePos == siblings.size()-1) return -1;
		PdfBookmarkNode next = (PdfBookmarkNode)siblings.get(nodePos+1);
		return next.getDict().getObjectNumber();
	}

	/**
	 * Only when the source root has a child list, its top-level bookmarks are gathered under one
	 * new bookmark. That bookmark is first passed with the source to the document's
	 * `onBookmarkMerge` handler and then added as a single new top-level entry here.
	 */
	void mergeDocument(PdfStdDocument source) {
		List childrenOfEmphasizedRootOfSource = null;
		if((childrenOfEmphasizedRootOfSource = source.bookmarkTree.getFirstEntry().getChildList()) != null) {
			PdfBookmark emphasizedParent = new PdfBookmark();
			document.pbmh.onBookmarkMerge((PdfDocument)source,emphasizedParent);
            for(Iterator i = childrenOfEmphasizedRootOfSource.iterator(); i.hasNext();)
    			emphasizedParent.addChild((PdfBookmarkNode)i.next());
			firstEntry.addChild(emphasizedParent);
		}
	}

    /**
     * Counts every node below `parent`, excluding `parent` itself, and null counts as 0. For
     * example, a root with two children, the first of which has three children, gives 2 + 3 + 0 =
     * 5.
     */
    static int countDescendants(PdfBookmarkNode parent) throws PdfException {
		if(parent == null) return 0;
		int siblingLength = 0, branchCount = 0;
        if(parent.childList != null) {
			siblingLength = parent.getChildList().size();
			branchCount = siblingLength;
		}
		for(int i = 0; i < siblingLength; i++) {
			PdfBookmarkNode child = (PdfBookmarkNode)parent.getChild(i);
			branchCount += countDescendants(child);
		}
		return branchCount;
	}
	
    /**
     * Requires the root to have at least one child, since `getChild(0)` and the last-child lookup
     * are used without a check.
     */
    void writeRoot() throws IOException, PdfException {
        PdfBookmarkNode topLevelBookmarkNode = null;
        if((topLevelBookmarkNode = firstEntry) == null)
        return;
        
		Map tempDict = topLevelBookmarkNode.getDict().getMap();
		
		// Add the Type
		tempDict.put(new PdfName("Type"), new PdfName("Outlines"));
		
		// Set first child number
		int firstChildNumber = topLevelBookmarkNode.getChild(0).dict.getObjectNumber();
		tempDict.put(firstKey, new PdfIndirectReference(firstChildNumber, 0));
				
		// Set last child number
		int sizeOfSiblingList = topLevelBookmarkNode.getChildList().size();
		int lastChildNumber = topLevelBookmarkNode.getChild(sizeOfSiblingList-1).dict.getObjectNumber();
		tempDict.put(lastKey, new PdfIndirectReference(lastChildNumber, 0));
		
		// Set count of all descendants
		tempDict.put(countKey, new PdfInteger(countDescendants(topLevelBookmarkNode)));
		
		// Write the dictionary object
		int dictNumber = topLevelBookmarkNode.getDict().getObjectNumber();
        // The offset is recorded before writing so that the cross-reference entry points at the
        // start of this object; `bytesWritten` then advances by the size just written.
        document.offset[dictNumber] = document.bytesWritten;
        document.bytesWritten += document.writer.writeIndirectObject(topLevelBookmarkNode.dict);
		
		// Write the children
		writeChildren(topLevelBookmarkNode);
    }
	
	/**
	 * Walks the tree depth-first and writes each child only after all of its descendants, skipping
	 * null entries.
	 */
	void writeChildren(PdfBookmarkNode parent) throws IOException, PdfException {
        if(parent == null) return;
		int siblingLength = 0;
        if(parent.childList != null) siblingLength = parent.getChildList().size();
		for(int i = 0; i < siblingLength; i++) {
			PdfBookmarkNode child = (PdfBookmarkNode)parent.getChild(i);
            if(child == null) continue;
			writeChildren(child);
			child.write(document);
		}
	}
	
	/**
	 * Only the root draws a number here, taking the current `objectRun` and advancing it. Every
	 * child goes through `set(document)` before its own children do, which is a pre-order walk.
	 */
	void setChildNumbers(PdfBookmarkNode parent) throws IOException, PdfException {
		if(parent == null) return;
		if(parent == firstEntry)
            parent.dict.setObjectNumber(document.objectRun++);
		int siblingLength = 0;
        if(parent.childList != null) siblingLength = parent.getChildList().size();
		for(int i = 0; i < siblingLength; i++) {
			PdfBookmarkNode child = (PdfBookmarkNode)parent.getChild(i);
            if(child == null) continue;
			((PdfBookmark)child).set(document);
			setChildNumbers(child);
		}
	}
	
	/**
	 * Uses pre-order, so each child's header pair is written in the same order as its body in the
	 * writer's buffer. For each child, the containing stream's number and the next position are
	 * recorded, then the pair "objectNumber offset " goes to the stream's data before the body is
	 * written. For example, after a 120-byte root, a first child numbered 12 gets the pair "12 120
	 * ".
	 */
	void writeChildObjects(PdfBookmarkNode parent, IndirectStream containerStream, PdfWriter writer) throws IOException, PdfException {
        if(parent == null) return;
		int siblingLength = 0;
        if(parent.childList != null) siblingLength = parent.getChildList().size();
		for(int i = 0; i < siblingLength; i++) {
			PdfBookmarkNode child = (PdfBookmarkNode)parent.getChild(i);
            if(child == null) continue;
			int objectNumber = child.dict.getObjectNumber();
			document.objStreamId.put(new PdfInteger(objectNumber), new PdfInteger(containerStream.stream.getObjectNumber()));
			document.objStreamPos.put(new PdfInteger(objectNumber), new PdfInteger(streamPosition++));
			containerStream.data.write((Integer.toString(objectNumber)+' ').getBytes());
			containerStream.data.write((Integer.toString(currentOffset)+' ').getBytes());
			currentOffset += ((PdfBookmark)child).write(document,writer);
			writeChildObjects(child,containerStream,writer);
		}
	}
	
	/**
	 * Sets up the root dictionary just as `writeRoot` does and has the same at-least-one-child
	 * requirement. `streamPosition` and `currentOffset` are not reset here, so numbering continues
	 * from any earlier call.
	 */
	void writeToStream(IndirectStream containerStream) throws IOException, PdfException {
		PdfBookmarkNode topLevelBookmarkNode = null;
        if((topLevelBookmarkNode = firstEntry) == null)
        return;
        
		Map tempDict = topLevelBookmarkNode.getDict().getMap();
		// Add the Type
		tempDict.put(new PdfName("Type"), new PdfName("Outlines"));
	
		// Set first child number
		int firstChildNumber = topLevelBookmarkNode.getChild(0).dict.getObjectNumber();
		tempDict.put(firstKey, new PdfIndirectReference(firstChildNumber, 0));
				
		// Set last child number
		int sizeOfSiblingList = topLevelBookmarkNode.getChildList().size();
		int lastChildNumber = topLevelBookmarkNode.getChild(sizeOfSiblingList-1).dict.getObjectNumber();
		tempDict.put(lastKey, new PdfIndirectReference(lastChildNumber, 0));
		
		// Set count of all descendants
		tempDict.put(countKey, new PdfInteger(countDescendants(topLevelBookmarkNode)));
		
		int dictNumber = topLevelBookmarkNode.getDict().getObjectNumber();
		document.objStreamId.put(new PdfInteger(dictNumber), new PdfInteger(containerStream.stream.getObjectNumber()));
		document.objStreamPos.put(new PdfInteger(dictNumber), new PdfInteger(streamPosition++));
		containerStream.data.write((Integer.toString(dictNumber)+' ').getBytes());
		containerStream.data.write((Integer.toString(currentOffset)+' ').getBytes());
		// Object bodies go to this in-memory buffer, while their header pairs go to
		// `containerStream.data`; `writeStream` receives both.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PdfWriter memWriter = PdfWriter.memoryWriter(baos);
		currentOffset += memWriter.writeDirectObject(topLevelBookmarkNode.dict);
		
		// Write the children
		writeChildObjects(topLevelBookmarkNode,containerStream,memWriter);
		// The object count is the descendant count plus one for the root dictionary itself.
		containerStream.objectCount = countDescendants(topLevelBookmarkNode)+1;
		containerStream.writeStream(baos);	
	}					
}
