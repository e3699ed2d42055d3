/*
 * Defines a radio-button form field that passes type code 3 to its superclass and ORs bit 0x8000
 * (32768) into the field flags in every public constructor. When the field is written, set either
 * draws default circle appearances or, for an existing field of type 2, renames its on-state
 * appearance entries after the field name. setState keeps radios in the same form consistent:
 * those sharing this button's on-state name take the new state, and turning one on sets the others
 * to 0.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A radio button form field.
 */
public class PdfFormRadioButton extends PdfFormButtonField
{
	/**
	 * PDF name of the field-flags entry.
	 */
	static final PdfName fieldFlagsKey = new PdfName("Ff");
	/**
	 * Set only by setName; set needs it, together with write mode 2, before it renames on-state
	 * keys.
	 */
	private boolean nameAssigned;
	
	/**
	 * Unlike the public constructors, this passes only the type code and adds no 0x8000 flag.
	 */
	PdfFormRadioButton()
	{
		super(3);
	}
	
	void writeObjects(PdfStdDocument pdfDoc) throws IOException,
			PdfException
	{
		writeFieldObjects(pdfDoc);
	}

	public PdfAppearanceStream getNormalAppearance()
	{
		return normalAppearance;
	}
	
	public PdfAppearanceStream getRolloverAppearance()
	{
		return rolloverAppearance;
	}

	public PdfAppearanceStream getDownAppearance()
	{
		return downAppearance;
	}

	public synchronized void setName(String name)
	{
		super.setName(name);
		nameAssigned = true;
	}
	
	public PdfFormRadioButton(PdfRect rect)
	{
		super(3, 32768);
		this.setRect(rect);
	}
	
	public PdfFormRadioButton(String name)
	{
		super(3, name, 32768);
	}
	
	public PdfFormRadioButton(String name, int fieldFlags)
	{
		// The caller cannot clear bit 0x8000: flags 0x4000 become 0xC000, and flags 0 give the
		// same result as the default 32768.
		super(3, name, fieldFlags | 0x8000);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name)
	{
		super(3, rect, name, 32768);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name, int fieldFlags)
	{
		super(3, rect, name, fieldFlags | 0x8000);
	}
	
	public PdfFormRadioButton(String name, String alternateName, String mappingName)
	{
		super(3, name, alternateName, mappingName,	32768);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName)
	{
		super(3, rect, name, alternateName, mappingName,
				32768);
	}
	
	public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(3, name, alternateName, mappingName,
				fieldFlags | 0x8000);
	}

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(3, rect, name, alternateName, mappingName, 
				fieldFlags | 0x8000);
	}

	public PdfFormRadioButton(String name, Color borderColor, Color backgroundColor)
	{
		super(3, name, 32768, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name, Color borderColor, Color backgroundColor)
	{
		super(3, rect, name, 32768, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(3, name, fieldFlags | 0x8000, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(3, rect, name, fieldFlags | 0x8000, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
	{
		super(3, name, alternateName, mappingName,	32768, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor)
	{
		super(3, rect, name, alternateName, mappingName,
				32768, borderColor, backgroundColor);
	}
	
	public PdfFormRadioButton(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(3, name, alternateName, mappingName,
				fieldFlags | 0x8000, borderColor, backgroundColor);
	}

	public PdfFormRadioButton(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(3, rect, name, alternateName, mappingName, 
				fieldFlags | 0x8000, borderColor, backgroundColor);
	}
	
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}

	void applyAppearanceStates(PdfDict apDict, AnnotWriteContext annotContext)
			throws IOException, PdfException
	{
		super.applyAppearanceStates(apDict, annotContext);
		// Nothing beyond the superclass step happens when no appearance references exist.
		if (!appearanceRefs.isEmpty()) 
		{
			PdfName[] appearanceTypes = new PdfName[] {
				new PdfName("N"),new PdfName("R"),new PdfName("D")	};
			// Stops at the first appearance type that could be applied
			for (int index = 0; index < 3; index++) 
			{
				if (applyStateEntry(annotContext, appearanceTypes[index]))
				{
					break;
				}
			}
		}
	}

	/**
	 * The order matters: appearances are written before super.set runs.
	 */
	protected void set(AnnotWriteContext annotContext, PdfStdDocument pdfDoc)
			throws IOException, PdfException
	{
		if (fieldType != 2) {
			// The rect size is converted from the context's measurement unit to PDF units, and the
			// origin is placed at 0,0 so the streams use local coordinates.
			buildDefaultAppearances(annotContext, new PdfRect(0, 0, 
					PdfMeasurement.convertToPdfUnit(
							annotContext.measurementUnit, rect.width), 
							PdfMeasurement.convertToPdfUnit(
							annotContext.measurementUnit, rect.height)));
		} else {
			// All three conditions must hold; otherwise the imported appearance dictionaries keep
			// their existing state keys.
			if (!appearanceRefs.isEmpty() && nameAssigned && annotContext.writeMode == 2) {
				updateOnStateKeys(annotContext);
			}
		}
		writeAppearances(pdfDoc);
		super.set(annotContext, pdfDoc);
	}

	public Object clone()
	{
		return (PdfFormRadioButton) super.clone();
	}
	
	public synchronized void setState(int appearanceState)
	{
		// Without a form there are no sibling buttons to update, so only this button's state
		// changes.
		if (form == null || !(this instanceof PdfFormRadioButton))
		{
			currentState = appearanceState;
		} 
		else
		{
			// Buttons sharing this button's on state get the given state; turning it on turns the others off
			for (int count = form.fields.size(), index = 0;
					index < count; index++) 
			{
				PdfFormField field = (PdfFormField) form.fields.get(index);
				if(!(field instanceof PdfFormRadioButton)) {
					continue;
				}
				PdfFormRadioButton radio = (PdfFormRadioButton) field;
				// Matching goes by getOnStateName, so radios without an on-state key all share the
				// name "" and are updated together. Example: A and B use "yes" and C uses "no";
				// A.setState(1) sets A and B to 1 and C to 0, while A.setState(0) sets A and B to
				// 0 and leaves C as it was.
				if (radio.getOnStateName().equals(getOnStateName())) 
				{
					radio.currentState = appearanceState;
				} 
				else if (appearanceState == 1)
				{
					radio.currentState = 0;
				}
			}
		}
	}

	/**
	 * Returns a new list holding only this button.
	 */
	public synchronized List getChildList() 
	{
		List childList = new ArrayList();
		childList.add(this);
		return childList;
	}

	public void setNormalCaption(String normalCaption)
	{
	}

	public String getNormalCaption()
	{
		return normalCaption;
	}

	public void setNormalAppearance(PdfAppearanceStream normalAppearance)
	{
	}

	public void setDownAppearance(PdfAppearanceStream downAppearance)
	{
	}
	
	void buildDefaultAppearances(AnnotWriteContext annotContext, PdfRect rect) throws IOException, 
	PdfException
	{
		// Caller-supplied override appearances suppress the default drawing entirely.
		if(appearanceOverride != null) {
			return;
		}
		PdfPen pen = new PdfPen();
		PdfBrush brush = new PdfBrush();
		if(borderColor != null) {
			pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(), 
					borderColor.getBlue(), borderColor.getAlpha());
		}
		// The pen is at least 1 unit wide, even when borderWidth is 0.
		pen.width = Math.max(1.0, borderWidth);
		if(borderStyle == 1) {
			// Border style 1 draws dashes; without a pattern it uses {3, 2, 0}, and a two-element
			// pattern gets phase 0.
			int[] dashPattern = getDashPattern();
			if(dashPattern == null)
				dashPattern = new int[] {3, 2, 0};
			pen.dashLength = dashPattern[0];
			pen.dashGap = dashPattern[1];
			pen.dashPhase = dashPattern.length < 3? 0.0 :  dashPattern[2];
		}
		// This swaps the passed rect's own fields, so the caller's rect object is changed too; set
		// passes a fresh one.
		if(rotation == 90 || rotation == 270) {
			double temp = rect.width;
			rect.width = rect.height;
			rect.height = temp;
		}
		if(backgroundColor != null) {
			brush.fillColor = new Color(backgroundColor.getRed(), 
					backgroundColor.getGreen(), backgroundColor.getBlue(), backgroundColor.getAlpha());
		}
		PdfPoint center = new PdfPoint(rect.width / 2, rect.height / 2);
		// Example: a 20 x 14 rect with a 1-unit pen gives center (10, 7) and radius 14 / 2 - 1 =
		// 6.
		double radius = Math.min(rect.width, rect.height) / 2 - pen.width;
		// The radius is truncated to an int, so a radius of 6.5 becomes 6.
		appearanceFont = PdfFont.create(14, (int) radius);
		PdfAppearanceStream selectedAS = new PdfAppearanceStream(rect);
		selectedAS.rotation = getRotationForAppearance(annotContext);
		selectedAS.rtl = true;
		// The circle is drawn only if a border or a background colour exists; a missing colour
		// turns into a null pen or a null brush.
		if (borderColor != null || backgroundColor != null)
		{
			pen = borderColor == null? null: pen;
			selectedAS.drawCircle(center, radius, 	pen, backgroundColor == null? null: brush);
		}
		double width = appearanceFont.getWidth('l', 1);
		double height = appearanceFont.getHeight();
		brush = (PdfBrush) brush.clone();
		// The glyph "l" is centred horizontally and lowered by height / 1.6 from the circle's
		// centre.
		selectedAS.writeText("l", appearanceFont, 
				new PdfRect(center.x - width / 2, center.y - height / 1.6, width, height), 
				new PdfTextFormatter());
		// The stream with the glyph is registered as state 1, and the bare circle below as state
		// 0.
		addNormalAppearance(selectedAS, 1);
		PdfAppearanceStream unSelectedAS = new PdfAppearanceStream(rect);
		unSelectedAS.rotation = getRotationForAppearance(annotContext);
		unSelectedAS.rtl = true;
		if (borderColor != null || backgroundColor != null)
		{
			pen = borderColor == null? null: pen;
			unSelectedAS.drawCircle(center, radius, 	pen, backgroundColor == null? null: brush);
		}
		addNormalAppearance(unSelectedAS, 0);
	}
	
	/**
	 * Gets the name of the on state of this radio button.
	 * 
	 * @return the on state name, or an empty string if none is set
	 */
	public String getOnStateName() 
	{
		// Returns "" when no on-state key is set; setState compares these strings.
		if (onStateKey == null) 
		{
			return "";
		}
		return onStateKey.getString();
	}
	
	private void moveNonOffEntriesToOnState(HashMap dict)
	{
		// The loop walks the keys of a copy, so removing entries from dict during the loop is
		// allowed. Every key except "Off" is moved under onStateKey; with several such keys, the
		// one visited last wins, and HashMap order decides which that is. Example: {Off, Yes} with
		// the name Choice1 becomes {Off, Choice1}.
		for (Iterator iter = ((HashMap)dict.clone()).keySet().iterator(); iter.hasNext();)
		{
			PdfName key = (PdfName) iter.next();
			if(key.getString().equals("Off"))
			{
				continue;
			}
			PdfObject entry = (PdfObject) dict.get(key);
			dict.remove(key);
			dict.put(onStateKey, entry);
		}
	}

	private void updateOnStateKeys(AnnotWriteContext annotContext)
	throws IOException, PdfException
{
// The key is replaced before the dictionaries are rewritten, so the helper stores entries under
// the new name.
onStateKey = new PdfName(getName());
PdfDict appearanceDict;
// The N, R and D dictionaries are each resolved through the source document's reader, and a
// dictionary that resolves to null is skipped.
if ((appearanceDict = (PdfDict) annotContext.originDoc.reader
		.resolveObject((PdfObject) appearanceRefs
				.get(new PdfName("N")))) != null) 
{
	moveNonOffEntriesToOnState((HashMap) appearanceDict.entries);
}
if ((appearanceDict = (PdfDict) annotContext.originDoc.reader
		.resolveObject((PdfObject) appearanceRefs
				.get(new PdfName("R")))) != null)
{
	moveNonOffEntriesToOnState((HashMap) appearanceDict.entries);
}
if ((appearanceDict = (PdfDict) annotContext.originDoc.reader
		.resolveObject((PdfObject) appearanceRefs
				.get(new PdfName("D")))) != null)
{
	moveNonOffEntriesToOnState((HashMap) appearanceDict.entries);
}
}
}
