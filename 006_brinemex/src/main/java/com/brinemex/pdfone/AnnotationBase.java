/*
 * Holds the state shared by annotation types on top of PdfAnnot: three appearance streams (normal,
 * rollover, down), an optional popup, and lists that clone copies. loadFromDict fills an instance
 * from a parsed dictionary. It resolves each value through the origin document's reader,
 * dispatches on NameCode codes to setters, and keeps unrecognised keys in extraEntries. When an
 * annotation moves between documents, set rebinds its popup, extra entries and appearance streams
 * to the new document and rebuilds the appearance map. encode appends the popup to the page's
 * annotation list, and write emits the appearance streams as indirect objects, recording each
 * one's offset.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class AnnotationBase extends PdfAnnot {

	AnnotationBase() {
		super();
	}

	/**
	 * Each constructor only forwards to the matching PdfAnnot constructor; this class adds nothing
	 * at construction beyond its field initialisers, such as the empty appearanceMap.
	 */
	AnnotationBase(PdfRect rect, int flags, Color color) throws IOException,
			PdfException {
		super(rect, flags, color);
	}

	AnnotationBase(PdfRect rect, Color color) throws IOException,
			PdfException {
		super(rect, color);
	}

	AnnotationBase(PdfRect rect, int flags) throws IOException,
			PdfException {
		super(rect, flags);
	}

	AnnotationBase(PdfRect rect, String title, String subject,
			String contents) throws IOException, PdfException {
		super(rect, title, subject, contents);
	}

	AnnotationBase(PdfRect rect, String title, String subject,
			String contents, Color color) throws IOException, PdfException {
		super(rect, title, subject, contents, color);
	}

	AnnotationBase(PdfRect rect, String title, String subject,
			String contents, int flags) throws IOException, PdfException {
		super(rect, title, subject, contents, flags);
	}

	AnnotationBase(PdfRect rect, String title, String subject,
			String contents, int flags, Color color) throws IOException,
			PdfException {
		super(rect, title, subject, contents, flags, color);
	}

	/**
	 * The appearance and popup accessors lock on the annotation, but write, clone and set read
	 * these fields directly without locking.
	 */
	public synchronized PdfAppearanceStream getNormalAppearance() {
		return this.normalAppearance;
	}

	public synchronized void setNormalAppearance(
			PdfAppearanceStream normalAppearance) {
		this.normalAppearance = normalAppearance;
	}

	public synchronized PdfAppearanceStream getRolloverAppearance() {
		return this.rolloverAppearance;
	}

	public synchronized void setRolloverAppearance(
			PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	public synchronized PdfAppearanceStream getDownAppearance() {
		return this.downAppearance;
	}

	public synchronized void setDownAppearance(
			PdfAppearanceStream downAppearance) {
		this.downAppearance = downAppearance;
	}

	public synchronized PdfPopUpAnnot getPopup() {
		return this.popup;
	}

	/**
	 * The popup is stored whatever the flag is; only a non-null popup with overridePopUpProperties
	 * true gets its parentAnnot pointed back at this annotation. loadFromDict passes true only
	 * when the popup dictionary has a Parent entry.
	 */
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties) {
		this.popup = popup;
		if(popup != null && overridePopUpProperties) {
			popup.parentAnnot = this;
		}
	}

	/**
	 * For each non-null stream, in the order normal, down, rollover, the current byte count
	 * becomes that object's offset before the stream is written. For example, with bytesWritten at
	 * 1000 and a 250-byte normal stream, the stream's offset is 1000 and the down stream's offset
	 * is 1250. The object number must be within document.offset, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	void write(PdfStdDocument document) throws IOException, PdfException {
		written = true;
		if (this.normalAppearance != null) {
			int objNum = normalAppearance.getObjectNumber();
			document.offset[objNum] = document.bytesWritten;
			document.bytesWritten += document.writer.writeIndirectObject(normalAppearance);
		}

		if (this.downAppearance != null) {
			int objNum = downAppearance.getObjectNumber();
			document.offset[objNum] = document.bytesWritten;
			document.bytesWritten += document.writer.writeIndirectObject(downAppearance);
		}

		if (this.rolloverAppearance != null) {
			int objNum = rolloverAppearance.getObjectNumber();
			document.offset[objNum] = document.bytesWritten;
			document.bytesWritten += document.writer.writeIndirectObject(rolloverAppearance);
		}

	}

	protected Object clone() {
		AnnotationBase annot = (AnnotationBase) super.clone();
		if (this.popup != null) {
			annot.popup = (PdfPopUpAnnot) this.popup.clone();
			// The cloned popup is re-parented to the copy so that it does not refer back to the
			// source annotation; a popup without a parent stays without one.
			if (this.popup.parentAnnot != null) {
				annot.popup.parentAnnot = annot;
			}
		}
		PdfObjectListCopier copier = new PdfObjectListCopier();
		annot.inkPaths = (ArrayList)copier.cloneList(this.inkPaths);
		annot.lines = (ArrayList)copier.cloneList(this.lines);

		annot.references = (ArrayList)copier.cloneList(this.references);
		annot.stateList = (ArrayList)copier.cloneList(this.stateList);
		annot.replies = (ArrayList)copier.cloneList(this.replies);
		annot.points = (ArrayList)copier.cloneList(this.points);

		annot.arcs = (ArrayList)copier.cloneList(this.arcs);
		annot.ranges = (ArrayList)copier.cloneList(this.ranges);
		if (this.normalAppearance != null) {
			annot.normalAppearance = (PdfAppearanceStream) this.normalAppearance.clone();
		}

		if (this.rolloverAppearance != null) {
			annot.rolloverAppearance = (PdfAppearanceStream) this.rolloverAppearance.clone();
		}

		if (this.downAppearance != null) {
			annot.downAppearance = (PdfAppearanceStream) this.downAppearance.clone();
		}
		// HashMap.clone is shallow: the copy gets its own map, but it shares the key and value
		// objects with the source.
		if (this.extraEntries != null) {
			annot.extraEntries = (HashMap) this.extraEntries.clone();
		}

		if (this.appearanceMap != null) {
			annot.appearanceMap = (HashMap) this.appearanceMap.clone();
		}
		if(this.extraDict != null){
			annot.extraDict = (PdfDict)this.extraDict.clone();
		}
		return annot;
	}

	/**
	 * Moves this annotation's references from oldDoc to newDoc. After popup.set, annotDict's Popup
	 * entry is replaced by a reference to the popup's current object number, generation 0.
	 */
	protected void set(PdfStdDocument oldDoc, PdfStdDocument newDoc)
			throws IOException, PdfException {
		if(this.popup != null) {
			this.popup.set(oldDoc, newDoc);
			this.annotDict.getMap().put(new PdfName("Popup"), new PdfIndirectReference(this.popup.annotDict.objNumber, 0));

		}
		if(this.extraEntries != null)	{
			for(PdfObject key: (Set<PdfObject>) this.extraEntries.keySet())				{
				PdfObject value = (PdfObject) this.extraEntries.get(key);
				if(value != null)					{
					newDoc.updateIndirectRefs(oldDoc, value, true);
				}
			}
		}
		// Keys under which the three stream references are kept in appearanceMap.
		final PdfName opaDictName = new PdfName("");
		final PdfName overDictName = new PdfName("");
		final PdfName downDictName = new PdfName("");
		PdfObject obj = null;
		// An appearance stream held as an object is rebound and its map entry is replaced by a
		// fresh reference. Without one, the entry loaded from the source has its indirect
		// references updated instead.
		if(this.normalAppearance != null) {
			normalAppearance.set(newDoc);
			this.appearanceMap.put(opaDictName,
					new PdfIndirectReference(normalAppearance.getObjectNumber(), 0));
		}else if(this.appearanceMap.containsKey(opaDictName)){
			obj = (PdfObject) this.appearanceMap.get(opaDictName);
			newDoc.updateIndirectRefs(oldDoc, obj, true);
		}

		if(this.rolloverAppearance != null){
			this.rolloverAppearance.set(newDoc);
			this.appearanceMap.put(overDictName,
					new PdfIndirectReference(rolloverAppearance.getObjectNumber(), 0));
		}else if(this.appearanceMap.containsKey(overDictName)){
			obj = (PdfObject) this.appearanceMap.get(overDictName);
			newDoc.updateIndirectRefs(oldDoc, obj, true);
		}
		if(this.downAppearance != null){
			this.downAppearance.set(newDoc);
			this.appearanceMap.put(downDictName,
					new PdfIndirectReference(downAppearance.getObjectNumber(), 0));
		}else if(this.appearanceMap.containsKey(downDictName)){
			obj = (PdfObject) this.appearanceMap.get(downDictName);
			newDoc.updateIndirectRefs(oldDoc, obj, true);
		}
		// The appearance map is written into annotDict only when at least one entry exists.
		if(!this.appearanceMap.isEmpty()) {
			this.annotDict.getMap().put(new PdfName(""),
					new PdfDict(this.appearanceMap));
		}
	}

	PdfAnnot encode(PdfPage context) throws PdfException {
		super.encode(context);
		if(this.popup != null) {
			// The caller receives this annotation, while the popup goes straight into the page's
			// list.
			context.annotList.add(this.popup.encode(context));
		}
		return this;
	}

	/**
	 * One key is removed from properties before the scan, and entries that resolve to PdfNull are
	 * skipped. Keys must be PdfName, and typed cases cast without checking, so, for example, a
	 * non-string contents value throws ClassCastException.
	 */
	void loadFromDict(PdfDict properties, PdfPage appContext) throws IOException, PdfException {
		AnnotationBase annot = this;
		PdfObject key = new PdfName("");
		properties.getMap().remove(key);
		// Reset on every load, so entries from an earlier load do not carry over.
		annot.extraEntries = new HashMap();
		PdfObject value;
		PdfObject objectValue;
		String nameString;
		Map m = properties.getMap();

		for (Iterator iter = m.keySet().iterator(); iter.hasNext();) {
			key = (PdfObject) iter.next();
			value = (PdfObject) m.get(key);
			objectValue = appContext.originDoc.reader.resolveObject(value);
			if (objectValue instanceof PdfNull) {
				continue;
			}
			nameString = ((PdfName) key).getString();
			switch (NameCode.codeOf(nameString)) {

			// rectangle
			case 140:
			{
				if (objectValue instanceof PdfArray) {
					// The raw array is kept in rectArray, while readAnnotRect turns it into the
					// rectangle that setRect stores.
					annot.rectArray = (PdfArray)(appContext.originDoc.reader.resolveObject(objectValue));
					PdfRect logicalRect = readAnnotRect((PdfArray) objectValue, appContext);
					setRect(logicalRect);
				}
			}
				break;
			// contents
			case 136:
				annot.setContents(((PdfString)objectValue).getString());
				break;
			// subject
			case 137:
				annot.setSubject(((PdfString)objectValue).getString());
				break;
			// annotation name
			case 138:
				annot.setAnnotName(((PdfString)objectValue).getString());
				break;
			// appearance dictionary
			case 109:
				if (objectValue instanceof PdfDict) {
					// The map is taken from getMap instead of being copied, and set later adds
					// stream references to it.
					annot.appearanceMap = (HashMap) ((PdfDict) objectValue).getMap();
				}
				break;
			// title
			case 102:
				annot.setTitle(((PdfString)objectValue).getString());
				break;
			// flags
			case 139:
				annot.setFlags(((PdfInteger)objectValue).getInt());
				break;
			// border style dictionary
			case 143:
				if (objectValue instanceof PdfDict) {
					PdfObject cRef, c;
					for (Iterator iter1 = ((PdfDict) objectValue).getMap()
							.keySet().iterator(); iter1.hasNext();) {
						cRef = (PdfObject) iter1.next();
						c = (PdfObject) ((PdfDict) objectValue).getMap().get(
								cRef);
						c = (appContext.originDoc.reader
								.resolveObject(c));
						switch (NameCode
								.codeOf(((PdfName) cRef)
										.getString())) {
						// border width
						case 144:
							if(c instanceof PdfNumber){
								annot.setBorderWidth(((PdfNumber) c).getVal());
							}
							break;
						// border style name
						case 96:
							// The style stays 0 when no name matches.
							int borderStyle = 0;
							String style = ((PdfName) c).getString();
							if (style.equals("")) {
								borderStyle = 1;
							} else if (style.equals("")) {
								borderStyle = 2;
							} else if (style.equals("")) {
								borderStyle = 3;
							} else if (style.equals("")) {
								borderStyle = 4;
							}
							annot.setBorderStyle(borderStyle);
							break;
						// dash pattern
						case 145:
							if(c instanceof PdfArray)	{
								List l = ((PdfArray) c).getList();
								int[] dashArray = new int[l.size()];
								for (int i = 0; i < dashArray.length; i++)
								{
									// Each dash element must be a PdfNumber and is taken as an int
									// through getInt.
									dashArray[i] = ((PdfNumber) l.get(i)).getInt();
								}
								annot.setDashPattern(dashArray);
							}
							break;
						}
					}
				}
				break;
			// color
			case 141:
			{
				// Components that are not numbers stay 0. For example, [0.5] gives gray (0.5, 0.5,
				// 0.5) and [1 0 0] gives red; elements past the third are ignored. java.awt.Color
				// throws IllegalArgumentException for values outside 0 to 1, and an empty array
				// leaves the color unset.
				double r = 0, g = 0, b = 0;
				ArrayList<PdfObject> list = (ArrayList<PdfObject>) ((PdfArray) objectValue).getList();
				if(list.isEmpty()){
					break;
				}
				if(list.get(0) instanceof PdfNumber){
					r = ((PdfNumber) list.get(0)).getVal();
				}
				if(list.size() == 1){
					g = b = r;
				}
				if(list.size() > 2 && list.get(1) instanceof PdfNumber){
					g = ((PdfNumber) list.get(1)).getVal();
				}
				if(list.size() > 2 && list.get(2) instanceof PdfNumber){
					b = ((PdfNumber) list.get(2)).getVal();
				}
				Color color = new Color((float) r, (float) g, (float) b);
				annot.setColor(color);
			}
				break;
			// popup
			case 142:
			{
				if(objectValue instanceof PdfDict) {
					PdfDict popupDict = (PdfDict)objectValue;
					PdfPopUpAnnot popup = new PdfPopUpAnnot();
					// The popup is loaded recursively with the same page context.
					popup.loadFromDict(popupDict, appContext);
					annot.setPopup(popup, popupDict.getMap().containsKey(new PdfName("Parent")));
				}
			}
				break;
			default:
				// For an indirect object (non-zero object number), the unresolved value is stored
				// so the entry keeps its original form; otherwise the resolved direct object is
				// stored.
				if(!annot.knownKeys.containsKey(nameString)){
					if(objectValue.objNumber != 0){
						annot.extraEntries.put(key, (PdfObject)value);
					}else{
						annot.extraEntries.put(key, objectValue);
					}
				}
				break;
			}
		}
		// The object number is reset to 0 before the dictionary is adopted as annotDict.
		properties.setObjectNumber(0);
		annot.annotDict = properties;
	}

	static {
		// Adds to the static knownKeys table, so these keys never reach extraEntries through the
		// default branch of loadFromDict.
		knownKeys.put("Popup", PdfNull.DUMMY);
		knownKeys.put("", PdfNull.DUMMY);
	}

	/**
	 * A null stream means set keeps the appearance entry loaded from the source document.
	 */
	PdfAppearanceStream normalAppearance;

	PdfAppearanceStream rolloverAppearance;

	PdfAppearanceStream downAppearance;

	PdfDict extraDict;

	/**
	 * Starts empty. loadFromDict may replace it with the source appearance dictionary's map, and
	 * set adds stream references to it and copies it into annotDict when it is not empty.
	 */
	HashMap appearanceMap = new HashMap();

	PdfPopUpAnnot popup;

	/**
	 * The rectangle array as read from the source dictionary, before conversion to a PdfRect.
	 */
	PdfArray rectArray;

	/**
	 * In this class these lists are only touched by clone.
	 */
	ArrayList lines;

	ArrayList inkPaths;

	ArrayList stateList;

	ArrayList replies;
	ArrayList references;

	ArrayList points;

	ArrayList arcs;

	ArrayList ranges;

}
