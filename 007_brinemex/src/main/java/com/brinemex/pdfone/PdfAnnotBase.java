/*
 * Holds the state shared by annotations that carry appearance streams and an optional popup, and
 * moves that state through reading, copying and writing. readAnnotDict fills the fields from a
 * source annotation dictionary and keeps unrecognised entries in extraEntries. set then rebinds
 * the popup, the extra entries and the appearances to a destination document and writes their
 * references back into annotDict. write emits the appearance streams as indirect objects and
 * records their file offsets. encode appends the popup after this annotation in the write
 * context's list, and clone replaces the nested objects of a shallow copy with copies of their
 * own.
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

abstract class PdfAnnotBase extends PdfAnnot
{
	/**
	 * Adds these names to the inherited knownKeys table, so the default branch of readAnnotDict
	 * does not copy them into extraEntries.
	 */
	static
	{
		knownKeys.put("Popup", PdfNull.DUMMY);
		knownKeys.put("", PdfNull.DUMMY);
	}
    /**
     * Maps appearance names to indirect references. set fills it from the three streams, and
     * readAnnotDict may replace it with the source dictionary's own map.
     */
    HashMap appearanceRefs = new HashMap();
    PdfAppearanceStream normalAppearance;
    PdfAppearanceStream rolloverAppearance;
    PdfAppearanceStream downAppearance;
    ArrayList pendingNames;
    ArrayList pendingValues;
    PdfDict extraDict;
    ArrayList pendingArrays;
    PdfArray rectArray;
    ArrayList pendingRefs;
    PdfPopUpAnnot popup;

    ArrayList pendingStreams;
    ArrayList pendingDicts;
    ArrayList pendingActions;
    ArrayList pendingItems;

    public synchronized void setRolloverAppearance( PdfAppearanceStream rolloverAppearance )
    {
        this.rolloverAppearance = rolloverAppearance;
    }

    /**
     * The back link from the popup to this annotation is set only when overridePopUpProperties is
     * true. With false, or with a null popup, the field is simply replaced.
     */
    public synchronized void setPopup(PdfPopUpAnnot popup,
			boolean overridePopUpProperties) 
	{
		this.popup = popup;
		if(popup != null) {
			if (overridePopUpProperties == true) {
				this.popup.parentAnnot = this;
			}
		}
	}


	public synchronized PdfAppearanceStream getNormalAppearance()
	{
		return normalAppearance;
	}

	public synchronized PdfAppearanceStream getRolloverAppearance()
	{
		return rolloverAppearance;
	}

	public synchronized PdfAppearanceStream getDownAppearance()
	{
		return downAppearance;
	}

    public synchronized PdfPopUpAnnot getPopup()
    {
        return popup;
    }

	
    public synchronized void setNormalAppearance( PdfAppearanceStream normalAppearance )
    {
        this.normalAppearance = normalAppearance;
    }

    public synchronized void setDownAppearance( PdfAppearanceStream downAppearance )
    {
        this.downAppearance = downAppearance;
    }


    /**
     * super.clone gives a shallow copy, and each nested object is replaced below so the copy can
     * be changed without touching this annotation. The popup clone points back to the new copy
     * only if the original popup had a parent. HashMap.clone copies the map but shares its keys
     * and values.
     */
    protected Object clone()
	{
		PdfAnnotBase obj = (PdfAnnotBase) super.clone();
		if(popup != null) 
		{
			obj.popup = (PdfPopUpAnnot) popup.clone();
			if(popup.parentAnnot != null) 
			{
				obj.popup.parentAnnot = obj;
			}
		}
		ListCloner listObj = new ListCloner();
		obj.pendingStreams = (ArrayList) listObj.cloneList(pendingStreams);
		obj.pendingDicts= (ArrayList) listObj.cloneList(pendingDicts);
		obj.pendingRefs = (ArrayList) listObj.cloneList(pendingRefs);
		obj.pendingNames = (ArrayList) listObj.cloneList(pendingNames);
		obj.pendingActions = (ArrayList) listObj.cloneList(pendingActions);
		obj.pendingValues = (ArrayList) listObj.cloneList(pendingValues);
		obj.pendingItems = (ArrayList) listObj.cloneList(pendingItems);
		obj.pendingArrays = (ArrayList) listObj.cloneList(pendingArrays);
		if(normalAppearance != null) 
		{
			obj.normalAppearance = (PdfAppearanceStream) normalAppearance.clone();
		}
		if(rolloverAppearance != null) 
		{
			obj.rolloverAppearance = (PdfAppearanceStream) rolloverAppearance.clone();
		}
		if(downAppearance != null) 
		{
			obj.downAppearance = (PdfAppearanceStream) downAppearance.clone();
		}

		if(extraEntries != null) 
		{
			obj.extraEntries = (HashMap) extraEntries.clone();
		}
		if(appearanceRefs != null) 
		{
			obj.appearanceRefs = (HashMap) this.appearanceRefs.clone();
		}
		if(extraDict != null) 
		{
			obj.extraDict = (PdfDict) extraDict.clone();
		}
		return obj;
	}

    /**
     * The popup is set first, and its dictionary object number is read only after that call to
     * build the Popup reference (generation 0) stored in annotDict.
     */
    protected void set(PdfStdDocument srcDoc, PdfStdDocument dstDoc)
        throws IOException, PdfException
    {
		if(popup != null) 
		{
			popup.set(srcDoc, dstDoc);
			annotDict.getMap().put(new PdfName("Popup"), new PdfIndirectReference(popup.annotDict.objNumber, 0));
		}
		// Extra entries are rebound to dstDoc in place; null values are passed over.
		if(extraEntries != null) 
		{
			Set entrySet = (Set)extraEntries.entrySet();
			Iterator iterator = entrySet.iterator();
			while(iterator.hasNext()) 
			{
				Map.Entry objPair = (Map.Entry) iterator.next();
				PdfObject obj = (PdfObject) objPair.getValue();
				if(obj == null)
					continue;
				dstDoc.updateIndirectRefs(srcDoc, (PdfObject)obj, true);
			}
		}
		PdfName an = new PdfName("");
		PdfName ro = new PdfName("");
		PdfName dn = new PdfName("");
		// For each appearance, a stream object takes priority: it is set into dstDoc, and its
		// object number, read after that call, becomes the reference. Without a stream, a
		// reference already in appearanceRefs, such as one taken from the source dictionary, is
		// rebound instead.
		if(normalAppearance != null) 
		{
			normalAppearance.set(dstDoc);
			appearanceRefs.put(an, new PdfIndirectReference(normalAppearance.getObjectNumber(), 0));
		} 
		else 
		{
			if(appearanceRefs.containsKey(an)) 
			{
				PdfObject obj = (PdfObject) appearanceRefs.get(an);
				dstDoc.updateIndirectRefs(srcDoc, (PdfObject)obj, true);
			}
		}
		if(rolloverAppearance != null) 
		{
			rolloverAppearance.set(dstDoc);
			appearanceRefs.put(ro, new PdfIndirectReference(rolloverAppearance.getObjectNumber(), 0));
		} 
		else 
		{
			if(appearanceRefs.containsKey(ro)) 
			{
				PdfObject obj = (PdfObject) appearanceRefs.get(ro);
				dstDoc.updateIndirectRefs(srcDoc, (PdfObject)obj, true);
			}
		}
		if(downAppearance != null) 
		{
			downAppearance.set(dstDoc);
			appearanceRefs.put(dn, new PdfIndirectReference(downAppearance.getObjectNumber(), 0));
		} 
		else 
		{
			if(appearanceRefs.containsKey(dn)) 
			{
				PdfObject obj = (PdfObject) appearanceRefs.get(dn);
				dstDoc.updateIndirectRefs(srcDoc, (PdfObject)obj, true);
			}
		}
		// The appearance dictionary is written only when at least one reference exists, so an
		// annotation with none gets no such entry.
		if(!this.appearanceRefs.isEmpty()) 
		{
			annotDict.map.put(new PdfName(""), new PdfDict(this.appearanceRefs));
		}
	}

    /**
     * Each value is resolved through the origin document's reader before it is used, and entries
     * whose resolved value is PDF null are skipped. extraEntries is rebuilt from empty on every
     * call. After the loop, the same dictionary object, with one entry removed and its object
     * number reset to 0, becomes annotDict.
     */
    void readAnnotDict(PdfDict obj, AnnotWriteContext awContext)
        throws IOException, PdfException
    {
		obj.map.remove(new PdfName(""));
		extraEntries = new HashMap();
		Iterator iterator = getEntryIterator(obj);
		while(iterator.hasNext()) {
			Map.Entry objEntry = (Map.Entry) iterator.next();

			PdfObject key = (PdfObject)objEntry.getKey();
			PdfObject value = (PdfObject) objEntry.getValue();
			PdfObject objValue = awContext.originDoc.reader.resolveObject(value);
			if(PdfNull.isNull(objValue)) {
				continue;
			}
			String keyName = ((PdfName)key).getString();

			switch(NameKeyLookup.lookupId(keyName)){
				case 109:
					if(objValue instanceof PdfDict) {
						HashMap map = (HashMap) ((PdfDict) objValue).map;
						// The resolved dictionary's own map is kept rather than copied, so later
						// puts made by set also change that dictionary.
						appearanceRefs = map;
					}				
					break;


				case 140:
					if(objValue instanceof PdfArray) {
						rectArray = (PdfArray) awContext.originDoc.reader.resolveObject(objValue);
						this.setRect(this.readAnnotRect((PdfArray)objValue, awContext));
					}
					break;

				case 141:
					// The first number is red. A one-element array is grey, using that value for
					// all three channels. Green and blue are read only when there are at least
					// three elements, so a two-element array gives g = b = 0. Example: [0.5] gives
					// (0.5, 0.5, 0.5) and [1 0.2] gives (1, 0, 0). java.awt.Color rejects channel
					// values outside 0 to 1.
					ArrayList arrayList = (ArrayList) ((PdfArray)objValue).getList();
					if(arrayList.isEmpty())
					{
						break;
					}
					double r = 0, g = 0, b = 0;
					if(arrayList.get(0) instanceof PdfNumber)
					{
						r = ((PdfNumber)arrayList.get(0)).getVal();
					}
					if(arrayList.size() == 1)
					{
						g = b = r;
					}
					if(arrayList.size() > 2 && arrayList.get(1) instanceof PdfNumber)
					{
						g = ((PdfNumber)arrayList.get(1)).getVal();
					}
					if(arrayList.size() > 2 && arrayList.get(2) instanceof PdfNumber)
					{
						b = ((PdfNumber)arrayList.get(2)).getVal();
					}
					this.setColor(new Color((float)r, (float)g, (float)b));
					break;

				case 142:
					// The popup dictionary is read recursively with the same context. The popup
					// gets a back link to this annotation only when its dictionary has a Parent
					// entry.
					if(objValue instanceof PdfDict) {
						PdfDict dict = (PdfDict) objValue;
						PdfPopUpAnnot popup;
						popup = new PdfPopUpAnnot();
						popup.readAnnotDict(dict, awContext);
						boolean parentPopup;
						if( dict.map.containsKey(new PdfName("Parent")) == true )
						{
							parentPopup = true;
						}
						else {
							parentPopup = false;
						}
						this.setPopup(popup, parentPopup);
					}
					break;

				case 143:
					// Only three sub-entries of the border dictionary are used, for width, style
					// and dash pattern; any other key is ignored.
					if(objValue instanceof PdfDict) {
						PdfObject objValue1;
						PdfObject key1;
						Set set = (Set)((PdfDict) objValue).getMap().keySet();
						Iterator iterator1 = set.iterator();
						while(iterator1.hasNext()) {
							key1 = (PdfObject) iterator1.next();
							objValue1 = (PdfObject) ((PdfDict) objValue).getMap().get(key1);
							objValue1 = awContext.originDoc.reader.resolveObject(objValue1);
							switch(NameKeyLookup.lookupId(((PdfName) key1).getString())) {
								case 144:
									if(objValue1 instanceof PdfNumber) {
										this.setBorderWidth(((PdfNumber) objValue1).getVal());
									}
									break;

								case 96:
									String name = ((PdfName) objValue1).getString();
									// The style name maps to a code from 1 to 4 according to which
									// compared name it equals, and stays 0 when none match.
									int style = 0;
									if(name.equals("")) {
										style = 1;
									}else if(name.equals("")) {
										style = 2;
									}else if(name.equals("")) {
										style = 3;
									}else if(name.equals("")) {
										style = 4;
									}
									this.setBorderStyle(style);
									break;

								case 145:
									if(objValue1 instanceof PdfArray) {
										List dashPatternList = ((PdfArray) objValue1).getList();
										// Each dash element is cast to PdfNumber, so the array is
										// expected to hold only numbers.
										int[] dashPatternArray = new int[dashPatternList.size()];
										for(int i = 0 ; i < dashPatternList.size(); i++) {
											dashPatternArray[i] = (int) ((PdfNumber)dashPatternList.get(i)).getInt();
										}
										this.setDashPattern(dashPatternArray);
									}
									break;
							}
							continue;
						}
					}
					break;

				case 139:
					this.setFlags(((PdfInteger)objValue).getInt());
					break;

				case 138:
					this.setAnnotName(((PdfString)objValue).getString());
					break;

				case 136:
					this.setContents(((PdfString)objValue).getString());
					break;

				case 102:
					this.setTitle(((PdfString)objValue).getString());
					break;

				case 137:
					this.setSubject(((PdfString)objValue).getString());
					break;
				default:
					// keep unknown entries, by value if direct, else by reference
					if(knownKeys.containsKey(keyName) == false) {
						extraEntries.put(key, objValue.objNumber == 0 ? objValue : value);
					}
			}
		}
		obj.setObjectNumber(0);
		annotDict = obj;
	}

    /**
     * For each stream, doc.offset at its object number is set to bytesWritten before writing,
     * because that is where the object starts, and bytesWritten then grows by the length the
     * writer returns. Each object number must therefore fall within doc.offset. The normal
     * appearance's extra forms are written only when it has both a border and a text layer, in the
     * order background, empty, content, line, shadow. The down appearance is written before the
     * rollover appearance.
     */
    void write( PdfStdDocument doc ) throws IOException, PdfException
    {
        written = true;
        if(normalAppearance != null) {
			int appendIndex = normalAppearance.getObjectNumber();
			doc.offset[appendIndex] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance);
			if(normalAppearance.hasBorder && normalAppearance.hasTextLayer) {
				if(normalAppearance.backgroundForm != null) {
					appendIndex = normalAppearance.backgroundForm.getObjectNumber();
					doc.offset[appendIndex] = doc.bytesWritten;
					doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance.backgroundForm);
				}

				if(normalAppearance.emptyForm != null) {
					appendIndex = normalAppearance.emptyForm.getObjectNumber();
					doc.offset[appendIndex] = doc.bytesWritten;
					doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance.emptyForm);
				}

				if(normalAppearance.contentForm != null) {
					appendIndex = normalAppearance.contentForm.getObjectNumber();
					doc.offset[appendIndex] = doc.bytesWritten;
					doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance.contentForm);
				}

				if(normalAppearance.lineForm != null) {
					appendIndex = normalAppearance.lineForm.getObjectNumber();
					doc.offset[appendIndex] = doc.bytesWritten;
					doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance.lineForm);
				}

				if(normalAppearance.shadowForm != null) {
					appendIndex = normalAppearance.shadowForm.getObjectNumber();
					doc.offset[appendIndex] = doc.bytesWritten;
					doc.bytesWritten += doc.writer.writeIndirectObject(normalAppearance.shadowForm);
				}
			}
		}
		if(downAppearance != null) {
			int appendIndex = downAppearance.getObjectNumber();
			doc.offset[appendIndex] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(downAppearance);
		}
		if(rolloverAppearance != null) {
			int appendIndex = rolloverAppearance.getObjectNumber();
			doc.offset[appendIndex] = doc.bytesWritten;
			doc.bytesWritten += doc.writer.writeIndirectObject(rolloverAppearance);
		}
    }

    PdfAnnot encode( AnnotWriteContext awContext )
        throws PdfException
    {
        // The popup is encoded after this annotation and added to annotList, so it follows its
        // parent in that list.
        super.encode(awContext);
		if(popup != null) {
			awContext.annotList.add(popup.encode(awContext));
		}
        return this;
    }

    /**
     * Every constructor passes its arguments unchanged to the matching PdfAnnot constructor. None
     * of them sets a field of this class, so the appearances, the popup and the pending lists
     * start null and appearanceRefs starts empty.
     */
    PdfAnnotBase( PdfRect rect, String title, String contents,
        String subject, int flags, Color color )
        throws IOException, PdfException
    {
        super(rect, title, contents, subject, flags, color);
    }

    PdfAnnotBase( PdfRect rect, String title, String contents,
        String subject, int flags )
        throws IOException, PdfException
    {
        super(rect, title, contents, subject, flags);
    }

    PdfAnnotBase( PdfRect rect, String title, String contents,
        String subject, Color color )
        throws IOException, PdfException
    {
        super(rect, title, contents, subject, color);
    }

    PdfAnnotBase( PdfRect rect, String title, String contents,
        String subject )
        throws IOException, PdfException
    {
        super(rect, title, contents, subject);
    }

    PdfAnnotBase( PdfRect rect, Color color )
        throws IOException, PdfException
    {
        super(rect, color);
    }

    PdfAnnotBase( PdfRect rect, int flags, Color color )
        throws IOException, PdfException
    {
        super(rect, flags, color);
    }

    PdfAnnotBase( PdfRect rect, int flags )
        throws IOException, PdfException
    {
        super(rect, flags);
    }

    PdfAnnotBase()
    {
        super();
    }
}
