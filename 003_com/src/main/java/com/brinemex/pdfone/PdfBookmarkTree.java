package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Object numbers come from assignObjectNumbers. They must be set before writeOutlines or
 * writeToStream, because First and Last are built from them.
 */
class PdfBookmarkTree extends PdfTree {

    private int offset;
    private int index;

    static final PdfName countName = new PdfName("Count");
    static final PdfName firstName = new PdfName("First");
    static final PdfName lastName = new PdfName("Last");

    static final PdfName fName = new PdfName("F");
    static final PdfName cName = new PdfName("C");

    /**
     * Retrieve object number of the next node in its parent's children list
     */
    static int getNextSiblingNumber(PdfNode aNode) {
	PdfNode node = aNode;

	int index;
	List kids = node.getParent().getChildren();
	// Find node in the children list of its parent
	index = kids.indexOf(node);
	// If it is the last child, there is no next sibling
	if (index == kids.size()-1) {
	    return -1;
	}
	// Return object number of the next sibling
	return ((PdfNode)kids.get(index+1)).getDictionary().getObjectNumber();
    }

    /**
     * Returns -1 when the node is the first child. The node must have a parent, or getParent()
     * fails.
     */
    static int getPrevSiblingNumber(PdfNode aNode) {
	PdfNode node = aNode;

	int index;
	List kids = node.getParent().getChildren();
	// Find node in the children list of its parent
	index = kids.indexOf(node);
	// If it is first child, there is no previous sibling
	if (index == 0) {
	    return -1;
	}
	// Return object number of the previous sibling
	return ((PdfNode)kids.get(index-1)).getDictionary().getObjectNumber();
    }    

    /**
     * Retrieve object number of the first child from children list 
     */
    static int getFirstChildNumber(PdfNode aNode) {
	List kids = aNode.getChildren();
	// A null children list gives -1. Otherwise the list must hold at least one node, or get(0)
	// throws.
	if (kids == null) return -1;
	PdfNode first = (PdfNode)kids.get(0);
	if (first == null) return -1;
	return first.getDictionary().getObjectNumber();
    }

    /**
     * Retrieve object number of the last child from children list 
     */
    static int getLastChildNumber(PdfNode aNode) {
	List kids = aNode.getChildren();
	if (kids == null) return -1;
	PdfNode last = (PdfNode)kids.get(kids.size()-1);
	if (last == null) return -1;
	return last.getDictionary().getObjectNumber();
    }

    PdfBookmarkTree(PdfStdDocument doc) {
	// Create rootNode if it is not already created
	if (rootNode == null) {
	    rootNode = new PdfBookmark();
	    rootNode.children = new ArrayList();
	}
	// Store the document pointer
	document = doc;

	// Offset of the next object written to an object stream
	offset = 0;
    }

    final void attachNode(int level, PdfNode node) throws PdfException {
    }

    final void detachNode(PdfNode node) throws PdfException {
    }

    
    final void finish() throws PdfException {
    }
    
    final void mergeDocument(PdfStdDocument disposedDocument) {
	// The merged document's top-level bookmarks go under one new bookmark. The listener receives
	// that bookmark before any child is added. The same node objects are attached, not copies.
	PdfBookmarkTree tree = disposedDocument.bookmarkTree;
	List lst = tree.getRoot().getChildren();
	if (lst == null) return;
	
	PdfBookmark bookmark = new PdfBookmark();

	document.eventListener.onBookmarkMerge((PdfDocument) disposedDocument, bookmark);
	
	Iterator it = lst.iterator();
	while (it.hasNext()) {
	    bookmark.addChild((PdfNode) it.next());
	}
	
	rootNode.addChild(bookmark);
    }

    /**
     * Unlike mergeDocument, nodes go straight under this root with no wrapping bookmark. Trees of
     * other types are ignored.
     */
    final void mergeTree(PdfTree tree) {
	// Deal with PdfBookmarkTree objects only
	if (!(tree instanceof PdfBookmarkTree)) return;

	List lst = tree.getRoot().getChildren();
	if (lst == null) return;

	// Move the node to our document's tree
	Iterator it = lst.iterator();
	while (it.hasNext()) {
	    rootNode.addChild((PdfNode) it.next());
	}
    }

    // return number of nodes
    static int countNodes(PdfNode node) throws PdfException {
	// Counts descendants only, not the node itself. A root with two children that each have one
	// child gives 4. This value becomes the outline Count, and writeToStream adds 1 for the root.
	if (node == null) return 0;

	int sum = 0;
	int size = 0;
	int i;

	// check if the node has children
	List kids = null;
	if (node.children != null) {
	    kids = node.getChildren();
	    size = kids.size();
	    sum += size;
	}
	// Recurse into the children
	for (i = 0; i < size; i++) {
	    PdfNode child = node.getChild(i);
	    sum += countNodes(child);	    
	}
	return sum;
    }

    // assign object number to all nodes in the tree
    final void assignObjectNumbers(PdfNode node)
	throws IOException, PdfException {
	// Numbering is pre-order: the root first, then each child before its own descendants. Each
	// number is taken from document.nextObjectNumber and advances it.
	if (node == null) return;

	// If it is root node
	if (node == rootNode) {
	    // allocate object number for root node
	    node.dictionary.setObjectNumber(document.nextObjectNumber++);
	}

	int size = 0;
	List kids = null;
	if (node.children != null) {
	    kids = node.getChildren(); 
	    size = kids.size();
	}

	// Allocate object numbers for the tree recursively
	for (int i = 0; i < size; i++) {
	    PdfNode child = node.getChild(i);
	    if (child != null) {
		((PdfBookmark) child).assignObjectNumber(document);

		// Recurse into the children
		assignObjectNumbers(child);	    
	    }
	}
    }

    /**
     * <p>Write the objects of the children of the given node to the document
     * </p>
     *
     * @param node Node for which the children are to be written.
     */
    private void writeChildren(PdfNode node)
	throws IOException, PdfException {
        // Return if the node is invalid
	if (node == null) return;

	PdfNode child;
	int i;

	// check if the node has children
	List kids = null;
	int size = 0;
	if (node.children != null) {
	    kids = node.getChildren();
	    size = kids.size();
	}
	// For each child of the node
	for (i = 0; i < size; i++) {
	    // Get the child pointer
	    child = node.getChild(i);
	 
	    // A child's descendants are written before the child itself. File order is therefore
	    // post-order, while numbers were assigned in pre-order.
	    if (child != null) {
		// Recurse into the children
		writeChildren(child);
		
		// Write the current visited child PdfNode
		child.writeTo(document);		
	    }
	}
    }

    final void writeOutlines() throws IOException, PdfException {
	if (rootNode == null) {
            return;
	}

	// The root needs an object number and at least one child, since First and Last read the first
	// and last child.
	Map map = rootNode.getDictionary().getMap();
   	// write Type, First, Last and Count specific entries for root
	// write Type as /Outlines
	map.put(new PdfName("Type"), new PdfName("Outlines"));

	// write First as indirect reference
	// write object number of first in children list in root
	int objNum = rootNode.getChild(0).dictionary.getObjectNumber();
	map.put(firstName, new PdfIndirectReference(objNum, 0));

	// write Last as indirect reference
	// write object number of last in children list in root
	objNum = rootNode.getChild(rootNode.getChildren().size()-1).dictionary.getObjectNumber();
	map.put(lastName, new PdfIndirectReference(objNum, 0));
	
	// write Count
	int size = countNodes(rootNode);
	map.put(countName, new PdfInteger(size));
	
	// Write the dictionary to file
	int rootNumber = rootNode.getDictionary().getObjectNumber();
	// The offset is recorded before the write, so the cross-reference entry points at the start of
	// the root object.
	document.objectOffsets[rootNumber] = document.currentOffset;
	// Set the next location
	document.currentOffset += document.writer.writeIndirectObject(rootNode.dictionary);

	// For root, recurse into its children
	writeChildren(rootNode);
    } 

    /**
     * Writes descendants in pre-order. index and offset are fields, so they continue across calls
     * instead of restarting at 0.
     */
    private void writeNodesToStream(PdfNode node,
				    PdfObjectStream os,
				    PdfWriter out)
	throws IOException, PdfException {
	// Return if the node is invalid
	if (node == null) return;

	PdfNode child;
	int i;

	// check if the node has children
	List kids = null;
	int size = 0;
	if (node.children != null) {
	    kids = node.getChildren();
	    size = kids.size();
	}
	int number = 0;
	// For each child of the node
	for (i=0;i<size;i++) {
	    // Get the child pointer
	    child =  node.getChild(i);
	    
	    // Each child adds "number offset " to the index stream. The offset is taken before the
	    // child's bytes are counted, so it marks where that object starts.
	    if (child != null) {
		// Get object number of the child
		number =  child.dictionary.getObjectNumber();

		// Add << number stream_number >> to object references
		document.objectStreamNumbers.put(new PdfInteger(number),
				 new PdfInteger(os.streamDictionary.getObjectNumber()));
		// index is this object's position in the stream, read before it advances.
		document.objectStreamIndices.put(new PdfInteger(number),
				 new PdfInteger(index++));

		// Write information to Object Stream
		// Write number of dictionary
		os.indexStream.write(
                    (new StringBuffer(Integer.toString(number)).
                     append(' ').toString()).getBytes());		
		// Write offset location to dictionary
		os.indexStream.write(
                    (new StringBuffer(Integer.toString(offset)).
                     append(' ').toString()).getBytes());

		// Get size of the current dictionary
		offset += ((PdfBookmark)child).writeToObjectStream(document, out);      

		// Recurse into the children
		writeNodesToStream(child ,os, out);
	    }
	}
    }

    final void writeToStream(PdfObjectStream os) throws IOException,
	PdfException {
    if (rootNode == null) {
        return;
    }

   	Map map = rootNode.getDictionary().getMap();
   	// write Type, First, Last and Count specific entries for root
	// write Type as /Outlines
	map.put(new PdfName("Type"), new PdfName("Outlines"));

	// write First as indirect reference
	// write object number of first in children list in root
	int objNum = rootNode.getChild(0).dictionary.getObjectNumber();
	map.put(firstName, new PdfIndirectReference(objNum, 0));

	// write Last as indirect reference
	// write object number of last in children list in root
	objNum = rootNode.getChild(rootNode.getChildren().size()-1).dictionary.getObjectNumber();
	map.put(lastName, new PdfIndirectReference(objNum, 0));
	
	// write Count
 	int size = countNodes(rootNode);
	map.put(countName, new PdfInteger(size));

 	// Write information to the outline root
	// Write root number of root
 	int rootNumber = rootNode.getDictionary().getObjectNumber();
	
	// Add <<rootNumber streamNumber >> to object references
        document.objectStreamNumbers.put(new PdfInteger(rootNumber),
                new PdfInteger(os.streamDictionary.getObjectNumber()));
        // The root takes the next index and the current offset, and it is written first. Its entry
        // therefore precedes its descendants.
        document.objectStreamIndices.put(new PdfInteger(rootNumber),
                new PdfInteger(index++));

	 // Write information to Object Stream
        // Write rootNumber of dictionary
 	os.indexStream.write(
            (new StringBuffer(Integer.toString(rootNumber)).
             append(' ').toString()).getBytes());	
	// Write offset location to dictionary
	os.indexStream.write(
            (new StringBuffer(Integer.toString(offset)).
             append(' ').toString()).getBytes());	

        PdfWriter objectStreamWriter;
        ByteArrayOutputStream byteArrayOutputStream =
           new ByteArrayOutputStream();
        // Objects are first written to an in-memory writer. Those bytes are appended to the stream
        // only after every index entry is in place.
        objectStreamWriter = PdfWriter.memoryWriter(byteArrayOutputStream);

        offset += objectStreamWriter.writeObject(rootNode.dictionary);

	writeNodesToStream(rootNode, os, objectStreamWriter);

      // Update number of dictionaries in the stream
        os.objectCount = countNodes(rootNode) + 1; // +1 accounts for root
        // write the byte streams
        os.appendObjectData(byteArrayOutputStream);
    }
}
