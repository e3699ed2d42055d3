/*
 * Builds the document outline (bookmark tree) and serializes it as PDF objects.
 * assignObjectNumbers must run first: it numbers the root and then visits every child from the
 * root downward, and the static helpers read those numbers back to find a node's siblings and
 * first and last child. The root's Outlines dictionary is then filled with First, Last and Count.
 * It is written either as a plain indirect object by writeRootObject, or by writeOutlines into an
 * in-memory object stream whose header holds one number/offset pair per object. mergeBookmarks and
 * appendChildrenOf add top-level entries from other trees under this root.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class OutlineWriter extends BookmarkTree {

	/**
	 * Creates an empty root with an empty child list only when none exists yet, and resets the
	 * byte counter used for object-stream offsets.
	 */
	OutlineWriter(PdfStdDocument doc){
		if (root == null) {
			root = new PdfBookmark();
			root.childList = new ArrayList<BookmarkNode> ();
		}
		document = doc;
		writtenBytes = 0;
	}
	
	/**
	 * Walks the tree depth first, parent before children. The root takes the document's next
	 * objectRun value here, and each non-null child gets set(document) before its own subtree is
	 * visited.
	 */
	void assignObjectNumbers( BookmarkNode node ) throws IOException, PdfException{
		int maxIndex;
		BookmarkNode n;
		
		
		if (node == null)
			return;

		if( node == root ){
			node.dict.setObjectNumber(document.objectRun++);
		}

		maxIndex = 0;
		if (node.childList != null)
			maxIndex = node.getChildList().size();
		for (int i = 0; i < maxIndex; i++ ){
			n = node.getChild(i);
			if (n != null) {
				((PdfBookmark)n).set(document);
				assignObjectNumbers(n);
			}
		}		
	}
	
	/**
	 * Writes children after their descendants, so a leaf goes out before its parent. The node
	 * passed in is not written itself, which is why writeRootObject writes the root separately.
	 */
	void writeBookmarks( BookmarkNode node) throws IOException, PdfException{
		int maxIndex;
		BookmarkNode n;
		
        if (node == null) return;

        maxIndex = 0;
        if (node.childList != null) maxIndex = node.getChildList().size();
        for (int i = 0; i < maxIndex; i++ ){
            n = node.getChild(i);
            if (n != null) {
                writeBookmarks(n);
                n.write(document);
            }
        }
	}
	
	/**
	 * Looks the node up in its parent's child list, so the node must have a parent. Returns -1
	 * when it is the last entry.
	 */
	static int getNextSiblingNumber( BookmarkNode node) {
		BookmarkNode sibling;
		int index;
		List <BookmarkNode> nodeChilds;
		
		if (( index = (nodeChilds = node.getParent().getChildList()).indexOf(node)) == 
			(nodeChilds.size() - 1)){
			return -1;
		}
		
		sibling = nodeChilds.get(index + 1);
		return sibling.getDict().getObjectNumber();
	}
	
	/**
	 * Returns -1 when the node is the parent's first entry, otherwise the object number of the
	 * entry just before it.
	 */
	static int getPrevSiblingNumber( BookmarkNode node) {
		List<BookmarkNode> nodeChilds;
		int index;
		BookmarkNode b;
		
		if ((index = (nodeChilds = node.getParent().getChildList()).indexOf(node)) == 
			0){
			return -1;
		}
		b = nodeChilds.get(index - 1);
		return b.getDict().getObjectNumber();
	}
	
	/**
	 * Returns -1 when there is no child list or its last slot is null.
	 */
	static int getLastChildNumber( BookmarkNode node){
		List <BookmarkNode> cList;
		BookmarkNode n;
		
		if ((cList = node.getChildList()) == null)
			return -1;

		if ((n = cList.get(cList.size()-1)) == null)
			return -1;

		return n.getDict().getObjectNumber();
	}
	
	static int getFirstChildNumber( BookmarkNode node ){
		List <BookmarkNode> cList;
		BookmarkNode n;
		
		if ((cList = node.getChildList()) == null)
			return -1;

		if ((n = cList.get(0)) == null)
			return -1;

		return n.getDict().getObjectNumber();
	}
	
	/**
	 * Counts every descendant but not the node itself. For example, a root with two children, the
	 * first of which has three children, gives 2 + 3 = 5.
	 */
	static int countBookmarks( BookmarkNode node) throws PdfException {
		int maxIndex, count = 0 ;

		if( node == null )
			return 0;

		maxIndex = 0;
		if (node.childList != null){
			maxIndex = node.getChildList().size();
			count = count + maxIndex;
		}
		for (int i = 0; i < maxIndex; i++) {
			count = count + countBookmarks( node.getChild(i) ) ;
		}
		return count;
	}
	
	/**
	 * Indexes child 0 and the last child, so the root needs at least one child before this runs.
	 * Each object's number/offset pair goes into out.headerStream, and its bytes go into a memory
	 * writer that becomes the stream body.
	 */
	void writeOutlines( PdfOutputFile out) throws IOException, PdfException{
		if (root == null)
			return;

		int num, nodeNum;
		Map <PdfName, PdfObject> dict;
		
		
		dict = root.getDict().getMap();

        dict.put(new PdfName("Type"), new PdfName("Outlines"));

        num = root.getChild(0).dict.getObjectNumber();
        dict.put(firstName, new PdfIndirectReference(num, 0));

        num = root.getChild(root.getChildList().size() - 1).dict.getObjectNumber();
        dict.put(LAST, new PdfIndirectReference(num, 0));

        num = countBookmarks(root);
        dict.put(countName, new PdfInteger(num));

        nodeNum = root.getDict().getObjectNumber();

        document.objStreamId.put(new PdfInteger(nodeNum), new PdfInteger(out.objStream.getObjectNumber()));
        document.objStreamPos.put(new PdfInteger(nodeNum), new PdfInteger(objStreamIndex++));

        // The offset is writtenBytes taken before the root is serialized, so it points at the
        // start of the root's bytes within the stream body.
        out.headerStream.write((Integer.toString(nodeNum) + ' ').getBytes());
        out.headerStream.write((Integer.toString(writtenBytes) + ' ').getBytes());
        
        
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PdfWriter writer = PdfWriter.memoryWriter(baos);

		writtenBytes += writer.writeObject(root.dict);
        writeChildObjects(root, out, writer);
        
        // The root is stored in the stream along with all countBookmarks descendants, hence the
        // extra one.
        out.objectCount = countBookmarks(root) + 1; // To include the root
		out.writeObjectStream(baos);
	}
	
	
	/**
	 * Builds the same Outlines dictionary as writeOutlines but writes it straight into the
	 * document. Its start offset is recorded in document.offset before the write advances
	 * bytesWritten.
	 */
	void writeRootObject( ) throws IOException, PdfException{
		if (root == null)
			return;

		int num, nodeNum;
		Map <PdfName, PdfObject> dict;
		
		dict = root.getDict().getMap();

		dict.put(new PdfName("Type"), new PdfName("Outlines"));

		num = root.getChild(0).dict.getObjectNumber();
		dict.put(firstName, new PdfIndirectReference(num, 0));

		num = root.getChild(root.getChildList().size() - 1).dict.getObjectNumber();
		dict.put(LAST, new PdfIndirectReference(num, 0));

		num = countBookmarks(root);
		dict.put(countName, new PdfInteger(num));

		nodeNum = root.getDict().getObjectNumber();

		document.offset[nodeNum] = document.bytesWritten;
		document.bytesWritten += document.writer.writeIndirectObject(root.dict);

		writeBookmarks(root);

		
	}
	
	/**
	 * Visits parent before children, the same order assignObjectNumbers uses. Each child takes the
	 * next objStreamIndex slot and a header pair whose offset is read before its bytes are added
	 * to writtenBytes.
	 */
	void writeChildObjects( BookmarkNode cNode, PdfOutputFile out, PdfWriter writer) throws IOException, PdfException{
		int maxIndex, nodeNum;
		BookmarkNode child;
		
		if( cNode == null )
			return;

		maxIndex = 0;
		if (cNode.childList != null){
			maxIndex = cNode.getChildList().size();
		}

		for (int i = 0; i < maxIndex; i++) {
			child = cNode.getChild( i );
			if ( child == null ) continue;
			
			nodeNum = child.dict.getObjectNumber();

		    document.objStreamId.put(new PdfInteger(nodeNum), new PdfInteger(out.objStream.getObjectNumber()));
		    document.objStreamPos.put(new PdfInteger(nodeNum), new PdfInteger(objStreamIndex++));

			out.headerStream.write((Integer.toString(nodeNum) + ' ').getBytes());
			out.headerStream.write((Integer.toString(writtenBytes) + ' ').getBytes());

			writtenBytes += ((PdfBookmark)child).write(document, writer) ;

			writeChildObjects(child, out, writer);
		}
	}
	/**
	 * Running byte offset within the object stream body and running position of the next object in
	 * that stream; both persist across calls.
	 */
	int writtenBytes, objStreamIndex;
	
	/**
	 * Wraps the other document's top-level bookmarks in one new bookmark, which is passed to this
	 * document's pbmh handler before the children are attached. Does nothing when the other root
	 * has no child list.
	 */
	void mergeBookmarks( PdfStdDocument doc ) {
	  PdfBookmark bm;
	  Iterator it;
	  List<BookmarkNode> list;

	  if ((list = doc.bookmarkTree.getRoot().getChildList()) == null)
		  return;
	  
	  bm = new PdfBookmark();
	  document.pbmh.onBookmarkMerge((PdfDocument)doc, bm);
	  for ( it =list.iterator(); it.hasNext();) {
	      bm.addChild( (BookmarkNode) it.next());
	  }
	  root.addChild(bm);
	}

	/**
	 * Unlike mergeBookmarks, this adds the other tree's top-level entries directly under this root
	 * with no wrapper, and only when that tree is an OutlineWriter.
	 */
	void appendChildrenOf(BookmarkTree p) {

		if (!(p instanceof OutlineWriter))
			return;

		List <BookmarkNode> cList;
		Iterator it;

		if ((cList = p.getRoot().getChildList()) == null)
			return;

		for (it = cList.iterator(); it.hasNext();){
		  root.addChild((BookmarkNode) it.next());
		}

	}

	void delete(int index) throws PdfException{

	}

	void insert( BookmarkNode node ) throws PdfException{

	}

	void insert( int index, BookmarkNode node ) throws PdfException{

	}
	
    /**
     * Dictionary keys used for the root's Count, First and Last entries.
     */
    static final PdfName countName = new PdfName("Count");
    static final PdfName firstName = new PdfName("First");
    static final PdfName LAST = new PdfName("Last");
	static final PdfName placeholderName = new PdfName("");
	static final PdfName reservedName = new PdfName("");
}
