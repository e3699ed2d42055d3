/*
 * Loads an annotation dictionary from a source document into typed properties, then writes it back
 * out for a new document. loadFromDict resolves each entry through the source reader and sends
 * known keys to setters, border and color parsing, appearance references and a popup. It keeps
 * other keys in extraEntries. set then remaps these against the new document and rebuilds the
 * appearance dictionary in annotDict, while write emits the appearance streams and their resources
 * as indirect objects.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AppearanceAnnot extends PdfAnnot
{

	/**
	 * Must run before set, because set writes into the annotDict and appearanceRefs that this
	 * method leaves behind. An entry whose value resolves to a null object is skipped, so that
	 * property keeps its current value.
	 */
	void loadFromDict(PdfDict annot, PdfDrawingContext orgDrawCtx) throws IOException, PdfException
	{

		annot.map.remove(new PdfName(""));

		extraEntries = new HashMap();


		for(Iterator i = entryIterator(annot); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			PdfObject key = (PdfObject)entry.getKey();
			PdfObject newKey = key;
			PdfObject val = (PdfObject)entry.getValue();
			PdfObject newVal = orgDrawCtx.originDoc.reader.resolve(val);
			if(PdfNull.isNull(newVal))
				continue;

			// Each key is cast to PdfName, and the case labels are lookupCode values, each routed
			// to the setter in its branch. A known key whose value has a different type than its
			// branch casts to fails with ClassCastException.
			switch(PdfNameMap.lookupCode(((PdfName)newKey).getString()))
			{
				case 102:
					setTitle(((PdfString)newVal).getString());
					break;

				case 139:
					setFlags(((PdfInteger)newVal).getInt());
					break;

				case 138:
					setAnnotName(((PdfString)newVal).getString());
					break;

				case 136:
					setContents(((PdfString)newVal).getString());
					break;

				case 137:
					setSubject(((PdfString)newVal).getString());
					break;

				default:
					if(!ignoredKeys.containsKey(((PdfName)newKey).getString()))
						extraEntries.put(newKey, newVal.objNumber == 0 ? newVal : val);
					break;

				case 109:
					if(newVal instanceof PdfDict)
						appearanceRefs = (HashMap)((PdfDict)newVal).map;
					break;

				case 143:
					if(newVal instanceof PdfDict)
					{
						PdfDict borderStyle = (PdfDict)newVal;
						for(Iterator j = borderStyle.getMap().keySet().iterator(); j.hasNext();)
						{
							PdfObject key1 = (PdfObject)j.next();
							PdfObject val1 = (PdfObject)borderStyle.getMap().get(key1);
							PdfObject newVal1 = orgDrawCtx.originDoc.reader.resolve(val1);
							switch(PdfNameMap.lookupCode(((PdfName)key1).getString()))
							{
								case 96:
									String style = ((PdfName)newVal1).getString();
									setBorderStyle(style.equals("") ? 1 : style.equals("") ? 2 : style.equals("") ? 3 : style.equals("") ? 4 : 0);
									break;

								case 144:
									if(newVal1 instanceof PdfNumber)
										setBorderWidth(((PdfNumber)newVal1).getVal());
									break;

								case 145:
									if(newVal1 instanceof PdfArray)
									{
										List rawDash = ((PdfArray)newVal1).getList();
										int dash[] = new int[rawDash.size()];
										for(int k = 0; k < dash.length; k++)
											dash[k] = ((PdfNumber)rawDash.get(k)).getInt();

										setDashPattern(dash);
									}
									break;
							}
						}

					}
					break;

				case 140:
					if(newVal instanceof PdfArray)
					{
						rectArray = (PdfArray)orgDrawCtx.originDoc.reader.resolve(newVal);
						setRect(readAnnotRect((PdfArray)newVal, orgDrawCtx));
					}
					break;

				case 141:
					ArrayList colorList = (ArrayList)((PdfArray)newVal).getList();
					// An empty array leaves the color unset. One entry is gray and is copied to
					// all channels, so [0.5] gives (0.5, 0.5, 0.5). Three or more entries use the
					// first three. With exactly two, only the first is read and the others stay 0.
					// Non-numeric entries stay 0, and java.awt.Color rejects components outside 0
					// to 1.
					if(colorList.isEmpty())
						break;
					double c[] = {
						0.0D, 0.0D, 0.0D
					};
					if(colorList.get(0) instanceof PdfNumber)
						c[0] = ((PdfNumber)colorList.get(0)).getVal();
					if(colorList.size() == 1)
						c[1] = c[2] = c[0];
					if(colorList.size() > 2 && colorList.get(1) instanceof PdfNumber)
						c[1] = ((PdfNumber)colorList.get(1)).getVal();
					if(colorList.size() > 2 && colorList.get(2) instanceof PdfNumber)
						c[2] = ((PdfNumber)colorList.get(2)).getVal();
					setColor(new Color((float)c[0], (float)c[1], (float)c[2]));
					break;

				case 142:
					if(newVal instanceof PdfDict)
					{
						PdfDict popupDict = (PdfDict)newVal;
						PdfPopUpAnnot popup = new PdfPopUpAnnot();
						popup.loadFromDict(popupDict, orgDrawCtx);
						// The popup is linked back to this annotation only when its dictionary has
						// a Parent entry.
						setPopup(popup, popupDict.map.containsKey(new PdfName("Parent")));
					}
					break;
			}
		}

		// The kept dictionary drops its source object number. set later adds the popup, appearance
		// and extra-entry references to it.
		annot.setObjectNumber(0);
		annotDict = annot;
	}

	/**
	 * Passing null clears the popup. A false flag leaves any earlier parentAnnot on the popup
	 * unchanged.
	 */
	public synchronized void setPopup(PdfPopUpAnnot popup, boolean overridePopUpProperties)
	{
		this.popup = popup;
		if(popup != null && overridePopUpProperties)
			popup.parentAnnot = this;
	}

	public synchronized PdfPopUpAnnot getPopup()
	{
		return popup;
	}

	public synchronized void setNormalAppearance(PdfAppearanceStream normalAppearance)
	{
		this.normalAppearance = normalAppearance;
	}

	public synchronized PdfAppearanceStream getNormalAppearance()
	{
		return normalAppearance;
	}

	public synchronized void setRolloverAppearance(PdfAppearanceStream rolloverAppearance)
	{
		this.rolloverAppearance = rolloverAppearance;
	}

	public synchronized PdfAppearanceStream getRolloverAppearance()
	{
		return rolloverAppearance;
	}

	public synchronized void setDownAppearance(PdfAppearanceStream downAppearance)
	{
		this.downAppearance = downAppearance;
	}

	public synchronized PdfAppearanceStream getDownAppearance()
	{
		return downAppearance;
	}

	// Writes the appearance streams (and the normal appearance's resources) as indirect objects
	void write(PdfStdDocument doc)
		throws IOException, PdfException
	{
		// Streams go out in the order normal, down, rollover, each followed by its resources.
		modified = true;
		if(normalAppearance != null)
		{
			int objNum = normalAppearance.getObjectNumber();
			// The offset is taken before writing, so it is where the object starts. For example,
			// with bytesWritten at 1000 and a 250-byte object, offset gets 1000 and bytesWritten
			// becomes 1250. The object number must lie inside the offset array.
			doc.offset[objNum] = doc.bytesWritten;
			doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance);
			// Resources are written only when they were loaded and writeResources is set, and each
			// of the five is skipped when null.
			if(normalAppearance.resourcesLoaded && normalAppearance.writeResources)
			{
				if(normalAppearance.resources != null)
				{
					int resNum = normalAppearance.resources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance.resources);
				}
				if(normalAppearance.fontResources != null)
				{
					int resNum = normalAppearance.fontResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance.fontResources);
				}
				if(normalAppearance.xObjectResources != null)
				{
					int resNum = normalAppearance.xObjectResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance.xObjectResources);
				}
				if(normalAppearance.extGStateResources != null)
				{
					int resNum = normalAppearance.extGStateResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance.extGStateResources);
				}
				if(normalAppearance.colorSpaceResources != null)
				{
					int resNum = normalAppearance.colorSpaceResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(normalAppearance.colorSpaceResources);
				}
			}
		}
		if(downAppearance != null)
		{
			int objNum = downAppearance.getObjectNumber();
			doc.offset[objNum] = doc.bytesWritten;
			doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance);
			if(downAppearance.resourcesLoaded && downAppearance.writeResources)
			{
				if(downAppearance.resources != null)
				{
					int resNum = downAppearance.resources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance.resources);
				}
				if(downAppearance.fontResources != null)
				{
					int resNum = downAppearance.fontResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance.fontResources);
				}
				if(downAppearance.xObjectResources != null)
				{
					int resNum = downAppearance.xObjectResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance.xObjectResources);
				}
				if(downAppearance.extGStateResources != null)
				{
					int resNum = downAppearance.extGStateResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance.extGStateResources);
				}
				if(downAppearance.colorSpaceResources != null)
				{
					int resNum = downAppearance.colorSpaceResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(downAppearance.colorSpaceResources);
				}
			}
		}
		if(rolloverAppearance != null)
		{
			int objNum = rolloverAppearance.getObjectNumber();
			doc.offset[objNum] = doc.bytesWritten;
			doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance);
			if(rolloverAppearance.resourcesLoaded && rolloverAppearance.writeResources)
			{
				if(rolloverAppearance.resources != null)
				{
					int resNum = rolloverAppearance.resources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance.resources);
				}
				if(rolloverAppearance.fontResources != null)
				{
					int resNum = rolloverAppearance.fontResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance.fontResources);
				}
				if(rolloverAppearance.xObjectResources != null)
				{
					int resNum = rolloverAppearance.xObjectResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance.xObjectResources);
				}
				if(rolloverAppearance.extGStateResources != null)
				{
					int resNum = rolloverAppearance.extGStateResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance.extGStateResources);
				}
				if(rolloverAppearance.colorSpaceResources != null)
				{
					int resNum = rolloverAppearance.colorSpaceResources.getObjectNumber();
					doc.offset[resNum] = doc.bytesWritten;
					doc.bytesWritten += (long)doc.writer.writeIndirectObject(rolloverAppearance.colorSpaceResources);
				}
			}
		}
	}

	/**
	 * The popup is processed first, so the Popup entry uses the popup's object number as it stands
	 * after its own set call.
	 */
	protected void set(PdfStdDocument orgDoc, PdfStdDocument newDoc)
		throws IOException, PdfException
	{
		if(popup != null)
		{
			popup.set(orgDoc, newDoc);
			annotDict.getMap().put(new PdfName("Popup"), new PdfIndirectReference(popup.annotDict.objNumber, 0));
		}

		if(extraEntries != null)
		{
			for(Iterator i = extraEntries.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry me = (Map.Entry)i.next();
				PdfObject val = (PdfObject)me.getValue();
				if(val != null)
					newDoc.updateIndirectRefs(orgDoc, val, true);
			}

		}
		PdfName normalAppearanceKey = new PdfName("");
		PdfName rollAppearanceKey = new PdfName("");
		PdfName downAppearanceKey = new PdfName("");

		// For each appearance, a loaded stream is handed to newDoc and referenced by its object
		// number, replacing any entry under that key. Without a loaded stream, a reference already
		// in the map is remapped instead.
		if(normalAppearance != null)
		{
			normalAppearance.set(newDoc);
			appearanceRefs.put(normalAppearanceKey, new PdfIndirectReference(normalAppearance.getObjectNumber(), 0));
		}
		else
		if(appearanceRefs.containsKey(normalAppearanceKey))
			newDoc.updateIndirectRefs(orgDoc, (PdfObject)appearanceRefs.get(normalAppearanceKey), true);

		if(rolloverAppearance != null)
		{
			rolloverAppearance.set(newDoc);
			appearanceRefs.put(rollAppearanceKey, new PdfIndirectReference(rolloverAppearance.getObjectNumber(), 0));
		}
		else
		if(appearanceRefs.containsKey(rollAppearanceKey))
			newDoc.updateIndirectRefs(orgDoc, (PdfObject)appearanceRefs.get(rollAppearanceKey), true);

		if(downAppearance != null)
		{
			downAppearance.set(newDoc);
			appearanceRefs.put(downAppearanceKey, new PdfIndirectReference(downAppearance.getObjectNumber(), 0));
		}
		else
		if(appearanceRefs.containsKey(downAppearanceKey))
			newDoc.updateIndirectRefs(orgDoc, (PdfObject)appearanceRefs.get(downAppearanceKey), true);

		// An annotation with no appearance entries gets no appearance dictionary from here.
		if(!appearanceRefs.isEmpty())
			annotDict.map.put(new PdfName(""), new PdfDict(appearanceRefs));
	}



	/**
	 * The encoded popup is appended to annotList after its parent, and this object itself is
	 * returned.
	 */
	PdfAnnot encode(PdfDrawingContext encodeContext)
		throws PdfException
	{
		PdfDrawingContext drawCtx = encodeContext;
		super.encode(drawCtx);
		if(popup != null)
		{
			drawCtx.annotList.add(popup.encode(drawCtx));
		}
		return this;
	}



	AppearanceAnnot()
	{
	}

	AppearanceAnnot(PdfRect rect, String title, String msg, String subject, int flags)
		throws IOException, PdfException
	{
		super(rect, title, msg, subject, flags);
	}

	AppearanceAnnot(PdfRect rect, String title, String msg, String subject)
		throws IOException, PdfException
	{
		super(rect, title, msg, subject);
	}

	AppearanceAnnot(PdfRect rect, int flags)
		throws IOException, PdfException
	{
		super(rect, flags);
	}

	AppearanceAnnot(PdfRect rect, Color color)
		throws IOException, PdfException
	{
		super(rect, color);
	}

	AppearanceAnnot(PdfRect rect, String title, String msg, String subject, Color color)
		throws IOException, PdfException
	{
		super(rect, title, msg, subject, color);
	}

	AppearanceAnnot(PdfRect rect, int flags, Color color)
		throws IOException, PdfException
	{
		super(rect, flags, color);
	}

	AppearanceAnnot(PdfRect rect, String title, String msg, String subject, int flags, Color color)
		throws IOException, PdfException
	{
		super(rect, title, msg, subject, flags, color);
	}

	/**
	 * The popup copy points at the new annotation only if the original popup had a parent.
	 * HashMap.clone is shallow, so the keys and values in extraEntries and appearanceRefs are
	 * shared with the original.
	 */
	protected Object clone()
	{
		AppearanceAnnot clone = (AppearanceAnnot)super.clone();
		if(popup != null)
		{
			clone.popup = (PdfPopUpAnnot)popup.clone();
			if(popup.parentAnnot != null)
				clone.popup.parentAnnot = clone;
		}
		ListCloner listCloner = new ListCloner();
		clone.fontList = (ArrayList)listCloner.cloneList(fontList);
		clone.lineList = (ArrayList)listCloner.cloneList(lineList);
		clone.shapeList = (ArrayList)listCloner.cloneList(shapeList);
		clone.borderList = (ArrayList)listCloner.cloneList(borderList);
		clone.brushList = (ArrayList)listCloner.cloneList(brushList);
		clone.elementList = (ArrayList)listCloner.cloneList(elementList);
		clone.actionList = (ArrayList)listCloner.cloneList(actionList);
		clone.extraList = (ArrayList)listCloner.cloneList(extraList);
		if(normalAppearance != null)
			clone.normalAppearance = (PdfAppearanceStream)normalAppearance.clone();
		if(rolloverAppearance != null)
			clone.rolloverAppearance = (PdfAppearanceStream)rolloverAppearance.clone();
		if(downAppearance != null)
			clone.downAppearance = (PdfAppearanceStream)downAppearance.clone();
		if(extraEntries != null)
			clone.extraEntries = (HashMap)extraEntries.clone();
		if(appearanceRefs != null)
			clone.appearanceRefs = (HashMap)appearanceRefs.clone();
		if(originalDict != null)
			clone.originalDict = (PdfDict)originalDict.clone();
		return clone;
	}

	/**
	 * Keys listed here never reach extraEntries through the default branch. set rebuilds Popup
	 * from the popup object instead.
	 */
	static
	{
		ignoredKeys.put("Popup", PdfNull.DUMMY);
		ignoredKeys.put("", PdfNull.DUMMY);
	}


	PdfDict originalDict;
	PdfArray rectArray;
	PdfAppearanceStream normalAppearance;
	PdfAppearanceStream rolloverAppearance;
	PdfAppearanceStream downAppearance;
	PdfPopUpAnnot popup;
	ArrayList fontList;
	ArrayList actionList;
	ArrayList lineList;
	ArrayList shapeList;
	ArrayList borderList;
	ArrayList brushList;
	ArrayList elementList;
	ArrayList extraList;
	/**
	 * This starts empty so set works even when no appearance dictionary was loaded, and
	 * loadFromDict may replace it with the loaded map.
	 */
	HashMap appearanceRefs = new HashMap();
}
