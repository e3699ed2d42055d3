/*
 * Builds and writes the outline tree rooted at the inherited pending bookmark. assignObjectNumbers
 * has to run first, because writeOutlines and writeOutlinesToStream read the object numbers of the
 * root's first and last children. writeOutlines writes the root and then each node as its own
 * indirect object, recording offsets in the document. writeOutlinesToStream instead packs them
 * into one object stream, filling the header and document.objStreamId and objStreamPos. copyFrom
 * and mergeRootBookmarks attach other trees' top-level bookmarks under this root.
 */
package com.brinemex.pdfone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * This class manages bookmarks.
 */
class OutlineWriter extends DocumentElement {
	/**
	 * The next object's index inside the object stream, incremented once for the root and once for
	 * each child.
	 */
	int objStreamPosCounter;
	/**
	 * Running byte offset of the next object within the stream data, summed from the writer's
	 * return values and written into the header.
	 */
	int objectCount;
	static final PdfName nameKey = new PdfName("");
	static final PdfName emptyKey = new PdfName("");
	static final PdfName firstKey = new PdfName("First");
	static final PdfName lastKey = new PdfName("Last");
	static final PdfName countKey = new PdfName("Count");

	/**
	 * Pre-order walk: only the root takes a number here from document.objectRun; each child is set
	 * up through PdfBookmark.set before its own children are visited.
	 */
	void assignObjectNumbers(Element current) throws IOException, PdfException {
		if (current == null) {
			return;
		}

		// set the object number for the root bookmark node
		if (current == pending) {
			current.dict.setObjectNumber(document.objectRun++);
		}

		int n = 0;
		if (current.childList != null) {
			n = current.getChildList().size();
		}

		for (int i = 0; i < n; i++) {
			Element child = current.getChild(i);
			if (child != null) {
				PdfBookmark bookmark = (PdfBookmark) child;
				bookmark.set(document);
				assignObjectNumbers(child);
			}
		}
	}

	/**
	 * Counts descendants but not the element itself: a root with two children, the first of which
	 * has three children, gives 2 + 3 = 5.
	 */
	static int countBookmarks(Element element) throws PdfException {
		if (element == null) {
			return 0;
		}
		int bookmarkCount = 0;
		int n = 0;
		if (element.childList != null) {
			n = element.getChildList().size();
			bookmarkCount += n;
		}
		for (int i = 0; i < n; i++) {
			Element child = element.getChild(i);
			bookmarkCount += countBookmarks(child);
		}
		return bookmarkCount;
	}

	/**
	 * A fresh root with an empty child list is created only when pending is still null.
	 */
	OutlineWriter(PdfStdDocument document) {
		if (pending == null) {
			pending = new PdfBookmark();
			pending.childList = new ArrayList();
		}
		this.document = document;
		objectCount = 0;
	}

	/**
	 * Returns -1 when there is no child list or the first entry is null; a present but empty list
	 * makes get(0) throw.
	 */
	static int firstChildNumber(Element element) {
		List list = element.getChildList();
		if (list == null) {
			return -1;
		}
		Element child;
		if ((child = (Element) list.get(0)) != null) {
			return child.getDict().getObjectNumber();
		}
		return -1;
	}

	/**
	 * The root must have at least one child, since getChild(0) and the last child supply First and
	 * Last.
	 */
	void writeOutlines() throws IOException, PdfException {
		if (pending == null) {
			return;
		}
		Map map = pending.getDict().getMap();
		map.put(new PdfName("Type"), new PdfName("Outlines"));

		// set first
		Element firstChild = pending.getChild(0);
		int n = firstChild.dict.getObjectNumber();
		map.put(firstKey, new PdfIndirectReference(n, 0));

		// set last
		n = pending.getChild(pending.getChildList().size() - 1).dict
				.getObjectNumber();
		map.put(lastKey, new PdfIndirectReference(n, 0));

		// set count
		n = countBookmarks(pending);
		map.put(countKey, new PdfInteger(n));

		// write top level bookmark
		int number = pending.getDict().getObjectNumber();
		// The offset is recorded before writing, so it points at the start of the root object.
		document.offset[number] = document.bytesWritten;
		document.bytesWritten += document.writer.writeIndirectObject(pending
				.dict);

		// write descendants
		writeChildren(pending);
	}

	// This writes all children's to the document not including
	// top level
	void writeChildren(Element current) throws IOException, PdfException {
		// Post-order: each child's descendants are written before the child itself.
		if (current == null) { // has no children
			return;
		}

		int n = 0;
		if (current.childList != null) { // has children
			n = current.getChildList().size();
		}

		for (int i = 0; i < n; i++) {
			Element child = current.getChild(i);
			if (child != null) {
				writeChildren(child);
				child.write(document);
			}
		}
	}

	/**
	 * The element must be in its parent's child list; indexOf finds it with equals and returns -1
	 * for the last child.
	 */
	static int nextSiblingNumber(Element element) {
		Element parent = element.getParent();
		List children = parent.getChildList();
		int index = children.indexOf(element);
		if (index == children.size() - 1) { // last child
			return -1;
		}
		Element next = (Element) children.get(index + 1);
		return next.getDict().getObjectNumber();
	}

	static int previousSiblingNumber(Element element) {
		Element parent = element.getParent();
		List children = parent.getChildList();
		int index = children.indexOf(element);
		if (index == 0) { // first child
			return -1;
		}
		Element previous = (Element) children.get(index - 1);
		return previous.getDict().getObjectNumber();
	}

	static int lastChildNumber(Element element) {
		List list = element.getChildList();
		if (list == null) {
			return -1;
		}
		Element child;
		if ((child = (Element) list.get(list.size() - 1)) != null) {
			return child.getDict().getObjectNumber();
		}
		return -1;
	}

	/**
	 * Sources of any other type are ignored; the same Element objects from the source root are
	 * added to this root.
	 */
	void copyFrom(DocumentElement src) {
		if (src instanceof OutlineWriter == false) {
			return;
		}
		Element  element;
		List l;
		if ((l = src.getPending().getChildList()) != null) {
			Iterator It = l.iterator();
			while (It.hasNext()) {
				element = (Element) It.next();
				pending.addChild(element);
			}
		}
	}

	void insert(Element element) throws PdfException {

	}

	void insert(int index, Element element) throws PdfException {

	}

	void delete(int index) throws PdfException {

	}

	// merge root level bookmarks from the given document
	// into this document
	void mergeRootBookmarks(PdfStdDocument document) {
		Element child;
		List list;

		if ((list = document.bookmarkTree.getPending()
				.getChildList()) != null) {
			PdfBookmark merged = new PdfBookmark();
			this.document.pbmh.onBookmarkMerge((PdfDocument) document, merged);	
			Iterator It = list.iterator();
			while (It.hasNext()) {
				child = (Element) It.next();
				merged.addChild(child);
			}
			pending.addChild(merged);
		}
	}
	
	
	/**
	 * The header receives an "objectNumber offset " pair for the root and then for each node in
	 * pre-order, and entryCount is the descendant count plus one: a root with two children gives
	 * 3.
	 */
	void writeOutlinesToStream(ObjectStreamContext context) 
			throws IOException, PdfException {
		if (pending == null) {
			return;
		}
		Map map = pending.getDict().getMap();
		map.put(new PdfName("Type"), new PdfName("Outlines"));
		
		// Set First.
		Element firstChild = pending.getChild(0);
		int n = firstChild.dict.getObjectNumber();
		map.put(firstKey, new PdfIndirectReference(n, 0));
		
		// Set Last.
		n = pending.getChild(pending.getChildList().size() - 1).dict.
				getObjectNumber();
		map.put(lastKey, new PdfIndirectReference(n, 0));
		
		// Set Count.
		n = countBookmarks(pending);
		map.put(countKey, new PdfInteger(n));

		// Write top level bookmark.
		int number = pending.getDict().getObjectNumber();
		this.document.objStreamId.put(new PdfInteger(number), 
				new PdfInteger(context.objStream.getObjectNumber()));
		this.document.objStreamPos.put(new PdfInteger(number),
				new PdfInteger(objStreamPosCounter++));
		context.header.write((Integer.toString(number) + ' ').getBytes());
		context.header.write((Integer.toString(objectCount) + ' ').getBytes());
		
		ByteArrayOutputStream byteArrayOutputStream = 
				new ByteArrayOutputStream();
		PdfWriter writer = PdfWriter.memoryWriter(byteArrayOutputStream);
		objectCount += writer.writeObject(pending.dict);
		// Write descendants.
		writeChildrenToStream(pending, context, writer);
		context.entryCount = countBookmarks(pending) + 1;
		context.writeStream(byteArrayOutputStream);
	}
	
	
	
	/*
	* Helper method for writeOutlinesToStream().
	* This writes all children's to the stream context not including
	* top level.
	*/
	void writeChildrenToStream(Element current, ObjectStreamContext context,
			PdfWriter writer) throws IOException, PdfException {
	if (current == null) { // has no children
		return;
	}

		int n = 0;
		if (current.childList != null) { // has children
			n = current.getChildList().size();
		}

		for (int i = 0; i < n; i++) {
			Element child = current.getChild(i);
			if (child != null) {
				// Each child's stream id and position are recorded before it is written, so its
				// position matches its order in the header.
				int number = child.dict.getObjectNumber();
				this.document.objStreamId.put(new PdfInteger(number), 
						new PdfInteger(context.objStream.getObjectNumber()));
				this.document.objStreamPos.put(new PdfInteger(number),
						new PdfInteger(objStreamPosCounter++));
				context.header.write((Integer.toString(number) + ' ').getBytes());
				context.header.write((Integer.toString(objectCount) + ' ').getBytes());
				objectCount += ((PdfBookmark) child).write(document, writer);
				writeChildrenToStream(child, context, writer); 
			}
		}
	}
}
