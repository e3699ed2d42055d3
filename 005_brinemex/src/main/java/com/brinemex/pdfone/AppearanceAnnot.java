package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for annotations that carry appearance streams and a popup.
 */
abstract class AppearanceAnnot extends PdfAnnot{
	
	
	/**
	 * Initializes a newly created appearance annot object.
	 */	
	AppearanceAnnot(){
		super();
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect and color.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
     * @param	color Color The color of annotation specified in RGB.
	 */
	AppearanceAnnot(PdfRect annotRect, Color color) throws IOException, PdfException{
		super(annotRect, color);
	}


	/**
	 * Initializes a newly created Appearance annot object with annot Rect and flags.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
     * @param	flag int The annotation flags.
	 */
	AppearanceAnnot(PdfRect annotRect, int flag) throws IOException, PdfException{
		super(annotRect, flag);
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect and flags.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.

     * @param	annotFlag int The annotation flags.
     * @param	color Color The color of annotation specified in RGB.
	 */
	AppearanceAnnot(PdfRect annotRect, int annotFlag, Color color) throws IOException, PdfException{
		super(annotRect, annotFlag, color);
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect, name, subject and contents.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
	 * @param	annotName String The annotation name.
	 * @param	subject String The subject of the annotation that denotes the type of collaboration being set.
	 * @param	contents String A text label for the annotation.
	 */
	AppearanceAnnot(PdfRect annotRect, String annotName, String subject, String contents) throws IOException, PdfException {
		super(annotRect, annotName, subject, contents);
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect and flags.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
	 * @param	annotName String The annotation name.
	 * @param	subject String The subject of the annotation that denotes the type of collaboration being set.
	 * @param	contents String A text label for the annotation.
     * @param	annotFlag int The annotation flags.
	 */
	AppearanceAnnot(PdfRect annotRect, String annotName, String subject, String contents, int annotFlag) throws IOException, PdfException {
		super(annotRect, annotName, subject, contents, annotFlag);
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect and flags.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
	 * @param	annotName String The annotation name.
	 * @param	subject String The subject of the annotation that denotes the type of collaboration being set.
	 * @param	contents String A text label for the annotation.
     * @param	annotFlag int The annotation flags.
     * @param	color Color The color of annotation specified in RGB.
	 */
	AppearanceAnnot(PdfRect annotRect, String annotName, String subject, String contents, int annotFlag, Color color) throws IOException, PdfException  {
		super(annotRect, annotName, subject, contents, annotFlag, color);
	}

	/**
	 * Initializes a newly created Appearance annot object with annot Rect and color.
	 * @param	annotRect PdfRect An array of four numbers in default user space units of a 
	 * rectangle specifying the location of the annotation on the page.
	 * @param	annotName String The annotation name.
	 * @param	subject String The subject of the annotation that denotes the type of collaboration being set.
	 * @param	contents String A text label for the annotation.
     * @param	color Color The color of annotation specified in RGB.
	 */
	AppearanceAnnot(PdfRect annotRect, String annotName, String subject, String contents, Color color) throws IOException, PdfException  {
		super(annotRect, annotName, subject, contents, color);
	}

	public synchronized PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}
	public synchronized void setNormalAppearance(PdfAppearanceStream normalAppearance) {
		this.normalAppearance = normalAppearance;
	}

	public synchronized PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}
	public synchronized void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}


	public synchronized PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	public synchronized void setDownAppearance(PdfAppearanceStream downAppearance) {
		this.downAppearance = downAppearance;
	}

	/**
	 * Gets the popup annot associated with this annot.
	 * 
	 */
	public synchronized PdfPopUpAnnot getPopup() {
		return popup;
	}

	/**
	 * Set the popup for this annot.
	 * @param	popup PdfPopUpAnnot Popup annot
	 * @param	overridePopUpProperties whether this annot is made the popup's parent
	 */
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties) {
		this.popup = popup;
		if (popup != null && overridePopUpProperties)
			popup.parentAnnot = this;
	}
	
	protected void set(PdfStdDocument oldDoc, PdfStdDocument newDoc) throws IOException, PdfException{
		if (popup != null)
		{
			popup.set (oldDoc, newDoc);
			annotDict.getMap().put(new PdfName("Popup"), new PdfIndirectReference(popup.annotDict.objNumber, 0));
		}
		if (extraEntries != null)
		{
			Iterator keys = extraEntries.entrySet().iterator();
			Map.Entry entry;
			while (keys.hasNext()){
				entry = (Map.Entry)keys.next();
				PdfObject object = (PdfObject)entry.getValue();																				
				if (object != null){
					newDoc.updateIndirectRefs(oldDoc, object, true);
				}
			}
		}
		PdfName n = new PdfName("");
		PdfName r = new PdfName("");
		PdfName d = new PdfName("");
		if (normalAppearance != null){
			normalAppearance.set(newDoc);
			appearanceMap.put(n, new PdfIndirectReference(normalAppearance.getObjectNumber(), 0));
		}else if(appearanceMap.containsKey(n))
			newDoc.updateIndirectRefs(oldDoc, (PdfObject)appearanceMap.get(n), true);
		if (rolloverAppearance != null){
			rolloverAppearance.set(newDoc);
			appearanceMap.put(r, new PdfIndirectReference(rolloverAppearance.getObjectNumber(), 0));
		}else if(appearanceMap.containsKey(r))
			newDoc.updateIndirectRefs(oldDoc, (PdfObject)appearanceMap.get(r), true);
		if (downAppearance != null){
			downAppearance.set(newDoc);
			appearanceMap.put(d, new PdfIndirectReference(downAppearance.getObjectNumber(), 0));
		}else if(appearanceMap.containsKey(d))
			newDoc.updateIndirectRefs(oldDoc, (PdfObject)appearanceMap.get(d), true);
		if (!appearanceMap.isEmpty())
			annotDict.entries.put(new PdfName(""), new PdfDict(appearanceMap));
	}				



	PdfAnnot encode(EncodeContext eContext)throws PdfException{
		super.encode(eContext);
		if (popup != null)
			eContext.annotList.add(popup.encode(eContext));
		return this;
	}
	
	void write(PdfStdDocument oldDoc)throws IOException, PdfException{
		isWritten = true;
		int objectNumber;
		if (normalAppearance != null){
			objectNumber = normalAppearance.getObjectNumber();
			oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
			oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance);
			if (normalAppearance.hasResources && normalAppearance.ownsResources){
				if (normalAppearance.resourcesDict != null){
					objectNumber = normalAppearance.resourcesDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance.resourcesDict);
				}
				if (normalAppearance.fontDict != null){
					objectNumber = normalAppearance.fontDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance.fontDict);
				}
				if (normalAppearance.xObjectDict != null){
					objectNumber = normalAppearance.xObjectDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance.xObjectDict);
				}
				if (normalAppearance.extGStateDict != null){
					objectNumber = normalAppearance.extGStateDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance.extGStateDict);
				}
				if (normalAppearance.colorSpaceDict != null){
					objectNumber = normalAppearance.colorSpaceDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(normalAppearance.colorSpaceDict);
				}
			}
		}
		if (downAppearance != null){
			objectNumber = downAppearance.getObjectNumber();
			oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
			oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance);
			if (downAppearance.hasResources && downAppearance.ownsResources){
				if (downAppearance.resourcesDict != null){
					objectNumber = downAppearance.resourcesDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance.resourcesDict);
				}
				if (downAppearance.fontDict != null){
					objectNumber = downAppearance.fontDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance.fontDict);
				}
				if (downAppearance.xObjectDict != null){
					objectNumber = downAppearance.xObjectDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance.xObjectDict);
				}
				if (downAppearance.extGStateDict != null){
					objectNumber = downAppearance.extGStateDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance.extGStateDict);
				}
				if (downAppearance.colorSpaceDict != null){
					objectNumber = downAppearance.colorSpaceDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(downAppearance.colorSpaceDict);
				}
			}
		}
		if (rolloverAppearance != null){
			objectNumber = rolloverAppearance.getObjectNumber();
			oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
			oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance);
			if (rolloverAppearance.hasResources && rolloverAppearance.ownsResources){
				if (rolloverAppearance.resourcesDict != null){
					objectNumber = rolloverAppearance.resourcesDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance.resourcesDict);
				}
				if (rolloverAppearance.fontDict != null){
					objectNumber = rolloverAppearance.fontDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance.fontDict);
				}
				if (rolloverAppearance.xObjectDict != null){
					objectNumber = rolloverAppearance.xObjectDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance.xObjectDict);
				}
				if (rolloverAppearance.extGStateDict != null){
					objectNumber = rolloverAppearance.extGStateDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance.extGStateDict);
				}
				if (rolloverAppearance.colorSpaceDict != null){
					objectNumber = rolloverAppearance.colorSpaceDict.getObjectNumber();
					oldDoc.offset[objectNumber] = oldDoc.bytesWritten;
					oldDoc.bytesWritten += oldDoc.writer.writeIndirectObject(rolloverAppearance.colorSpaceDict);
				}
			}
		}
	}
	
	void loadFromDict(PdfDict pdfDict, EncodeContext eContext)throws IOException, PdfException{
		pdfDict.entries.remove(new PdfName(""));
		Map.Entry entry;
		PdfObject key;
		PdfObject value;
		PdfObject resolvedValue;
		PdfObject object;
		String keyValue;
		extraEntries = new HashMap();
		Iterator keys = entryIterator(pdfDict);
		while(keys.hasNext()){
			entry = (Map.Entry)keys.next();
			key = (PdfObject)entry.getKey();
			value = (PdfObject)entry.getValue();																				
			
			resolvedValue = eContext.originDoc.reader.resolve(value);

			if (PdfNull.isNull(resolvedValue))
				continue;
			keyValue = ((PdfName)key).getString();
			switch(KeyHasher.hash(keyValue)){
				case 143:{
					if (resolvedValue instanceof PdfDict){
						PdfDict dict = (PdfDict)resolvedValue;
						Iterator i1 = dict.getMap().keySet().iterator();
						PdfObject key1;
						PdfObject key1Value;
						PdfObject resolvedKey1Value;
						while(i1.hasNext()){
							key1 = (PdfObject)i1.next();
							key1Value = (PdfObject)dict.getMap().get(key1);
							resolvedKey1Value = eContext.originDoc.reader.resolve(key1Value);
							switch(KeyHasher.hash(((PdfName)key1).getString())){
								case 96:{
									String white = ((PdfName)resolvedKey1Value).getString();
									int style = 0;
									if (white.equals(""))
										style = 1;
									else if (white.equals(""))
										style = 2;
									else if (white.equals(""))
										style = 3;
									else if (white.equals(""))
										style = 4;
									setBorderStyle(style);
									break;
								}
								case 144:{
									if (resolvedKey1Value instanceof PdfNumber)
										setBorderWidth(((PdfNumber)resolvedKey1Value).getVal());
									break;
								}
								case 145:{
									if (resolvedKey1Value instanceof PdfArray){
										List list = ((PdfArray)resolvedKey1Value).getList();
										int[] flts = new int[list.size()];
										for (int l = 0, j = 0; l < flts.length; l++, j++){
											flts[l] = ((PdfNumber)list.get(j)).getInt();
										}
										setDashPattern(flts);
									}
									break;
								}
								default:{
									break;
								}
							}
						}
					}
					break;
				}
				case 139:{
					setFlags(((PdfInteger)resolvedValue).getInt());
					break;
				}
				case 140:{
					if (resolvedValue instanceof PdfArray){
						rectArray = (PdfArray)eContext.originDoc.reader.resolve(resolvedValue);
						setRect(readAnnotRect((PdfArray)resolvedValue, eContext));
					}
					break;
				}
				case 141:{
					object = resolvedValue;
					ArrayList list = (ArrayList)((PdfArray)object).getList();												
					if (list.size() < 3)
						break;
					double r = 0, g = 0, b = 0;
					if (list.get(0) instanceof PdfNumber)
						r = (((PdfNumber)list.get(0)).getVal());
					if (list.get(1) instanceof PdfNumber)
						g = (((PdfNumber)list.get(1)).getVal());
					if (list.get(2) instanceof PdfNumber)
						b = (((PdfNumber)list.get(2)).getVal());
					setColor(new Color((float)r ,(float)g, (float)b));													
					break;
				}
				case 102:{
					setTitle(((PdfString)resolvedValue).getString());
					break;
				}
				case 142:{
					if(resolvedValue instanceof PdfDict)
					{
						PdfDict dict = (PdfDict) resolvedValue;												
						PdfPopUpAnnot popup = new PdfPopUpAnnot();
						popup.loadFromDict(dict, eContext);
						setPopup (popup, dict.entries.containsKey(new PdfName ("Parent")));
					}
					break;
				}
				case 109:{
					if (resolvedValue instanceof PdfDict){
						appearanceMap = (HashMap)((PdfDict)resolvedValue).entries;
					}
					break;
				}
				case 138:{
					setAnnotName(((PdfString)resolvedValue).getString());
					break;
				}
				case 136:{			
					setContents(((PdfString)resolvedValue).getString());
					break;
				}
				case 137:{
					setSubject(((PdfString)resolvedValue).getString());
					break;
				}
				default:{
					if (!ignoredKeys.containsKey(keyValue)){
						extraEntries.put(key, (resolvedValue.objNumber == 0)? resolvedValue: value);
					}
					break;
				}	
			}
		}
		pdfDict.setObjectNumber(0);
		annotDict = pdfDict;
	}
	protected Object clone() {
		AppearanceAnnot annot = (AppearanceAnnot)super.clone();
		if (popup != null)	{
			annot.popup = (PdfPopUpAnnot)popup.clone();
			if (popup.parentAnnot != null)
				annot.popup.parentAnnot = annot;
		}
		DeepCopier copier = new DeepCopier();
		annot.markupList = (ArrayList)copier.copy(markupList);
		annot.linkList = (ArrayList)copier.copy(linkList);
		annot.replyList = (ArrayList)copier.copy(replyList);
		annot.keyList = (ArrayList)copier.copy(keyList);
		annot.groupList = (ArrayList)copier.copy(groupList);
		annot.stateList = (ArrayList)copier.copy(stateList);
		annot.jsList = (ArrayList)copier.copy(jsList);
		annot.colorList = (ArrayList)copier.copy(colorList);

		if (normalAppearance != null)
			annot.normalAppearance = (PdfAppearanceStream)normalAppearance.clone();
		if (rolloverAppearance != null)
			annot.rolloverAppearance = (PdfAppearanceStream)rolloverAppearance.clone();
		if (downAppearance != null)
			annot.downAppearance = (PdfAppearanceStream)downAppearance.clone();
		if (extraEntries != null)
			annot.extraEntries = (HashMap)extraEntries.clone();
		if (appearanceMap != null)
			annot.appearanceMap = (HashMap)appearanceMap.clone();
		if (extraDict != null)
			annot.extraDict = (PdfDict)extraDict.clone();
		return annot;
	}
	PdfPopUpAnnot popup;

	ArrayList markupList, linkList, replyList, keyList; 
	ArrayList groupList, stateList, jsList, colorList;
	HashMap appearanceMap = new HashMap(); 
	PdfAppearanceStream downAppearance;
	PdfAppearanceStream normalAppearance;
	PdfAppearanceStream rolloverAppearance;
	PdfDict extraDict;
	PdfArray rectArray;
	static {
		ignoredKeys.put("Popup", PdfNull.DUMMY);
		ignoredKeys.put("", PdfNull.DUMMY);
	}
}
