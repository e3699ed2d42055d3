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
 * <i>PdfFormRadioButton</i> represents a radio button field.
 */

public class PdfFormRadioButton extends PdfFieldBase {

	static final PdfName emptyName = new PdfName(""); //$NON-NLS-1$
	private boolean nameChanged;


	protected void set(AppearanceContext ac, PdfStdDocument po) throws IOException,
			PdfException {
		if (sourceType != 2) {
			buildAppearance(ac ,new PdfRect(0, 0, PdfMeasurement.convertToPdfUnit(ac.measurementUnit,
					rect.width), PdfMeasurement.convertToPdfUnit(ac.measurementUnit, rect.height)));
		} else if (!appearanceDict.isEmpty() && nameChanged
			&& ac.documentMode == 2) {
			processStateDicts(ac);
		}

		prepareForWrite(po);
		super.set(ac,po);
	}


	void buildAppearance(AppearanceContext ac, PdfRect r)throws IOException, PdfException {
		if (customAppearance != null){
			return;
		}
		else {
			//normal appearance
			PdfPen p = new PdfPen();
			PdfBrush b = new PdfBrush();
			// pen
			if (borderColor != null) {
				p.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(),
						borderColor.getBlue(), borderColor.getAlpha());
			}
			p.width = Math.max(1, borderWidth);
			if (borderStyle == 1) {
				int[] dash = getDashPattern();
				dash = (dash == null) ? new int[] { 3, 2, 0 } : dash;
				p.dashLength = dash[0];
				p.dashGap = dash[1];
				p.dashPhase = dash.length < 3 ? 0 : dash[2];
			}
			if (rotation == 90|| rotation == 270) {
				double temp = r.width;
				r.width = r.height;
				r.height = temp;
			}

			// brush
			if (backgroundColor != null) {
				b.fillColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(),
						backgroundColor.getBlue(), backgroundColor.getAlpha());
			}

			//initialize circle
			PdfPoint po = new PdfPoint(r.width/2,r.height/2);
			double rd = Math.min(r.width, r.height)/2 - p.width;
			PdfFont fnt = PdfFont.create(PdfByteOutputStream.decodeString(""), (int)rd, 0);

			this.defaultFont = fnt;

			PdfAppearanceStream offapp  = new PdfAppearanceStream(r);
			offapp.rotation = getRotationForAppearance(ac);
			offapp.transparent = true;


			if (borderColor != null || backgroundColor != null) {
				offapp.drawCircle(po, rd, (borderColor == null)?null:p, (backgroundColor == null)?null:b);
			}

			double wo = fnt.getWidth('l',1);
			double ho = fnt.getHeight();
			PdfBrush newB = (PdfBrush)b.clone();
			PdfRect recorg = new PdfRect(po.x-wo/2, po.y-ho/1.6, wo, ho);
			offapp.writeText("", fnt , recorg, new PdfTextFormatter());

			addNormalAppearance(offapp, 1);

			PdfAppearanceStream onapp  = new PdfAppearanceStream(r);

			onapp.rotation = getRotationForAppearance(ac);
			onapp.transparent = true;

			if (borderColor != null || backgroundColor != null) {
				onapp.drawCircle(po, rd, (borderColor == null)?null:p, (backgroundColor == null)?null:newB);
			}

			addNormalAppearance(onapp, 0);
		}
	}	//end buildappearance()

	private void mergeStatesIntoOn( HashMap m)
	{
		for (Iterator it = ((HashMap)m.clone()).keySet().iterator(); it.hasNext(); )
		{
			PdfName key = (PdfName) it.next();
			if (key.getString().equals("Off")) //$NON-NLS-1$
				continue;
			else {
				PdfObject value = (PdfObject) m.get(key);
				m.remove(key);
				m.put(onState, value);
			}
		}
	}

	private void processStateDicts(AppearanceContext ac) throws IOException, PdfException
	{
		onState = new PdfName(getName());

		PdfDict dict = (PdfDict) ac.originDoc.reader.resolveObject(
				(PdfObject) appearanceDict.get(new PdfName("")));
		if (dict != null) {
			mergeStatesIntoOn((HashMap)dict.map);
		}
		dict = (PdfDict) ac.originDoc.reader.resolveObject(
				(PdfObject) appearanceDict.get(new PdfName("")));
		if (dict != null) {
			mergeStatesIntoOn((HashMap)dict.map);
		}
		dict = (PdfDict) ac.originDoc.reader.resolveObject(
				(PdfObject) appearanceDict.get(new PdfName("")));
		if (dict != null)  {
			mergeStatesIntoOn((HashMap)dict.map);
		}
	}

	/**
	 * Clones a PdfFormRadioButton instance
	 * @return A reference to the newly created PdfFormRadioButton instance
	 */
	public Object clone(){ 
		PdfFormRadioButton rb = (PdfFormRadioButton) super.clone();
		return rb;
	}

	/**
	 * Returns the normal appearance of the radio button.
	 * @return PdfAppearanceStream object representing the normal appearance
	 * of this radio button
	 */
	public PdfAppearanceStream getNormalAppearance(){ 
		return normalAppearance;
	}
	/**
	 * Returns the rollover appearance of the radio button.
	 * @return PdfAppearanceStream object representing the rollover appearance
	 * of this radio button
	 */	
	public PdfAppearanceStream getRolloverAppearance(){ 
		return rolloverAppearance;
	}
	/**
	 * Returns the down appearance of the radio button.
	 * @return PdfAppearanceStream object representing the down appearance
	 * of this radio button
	 */	
	public PdfAppearanceStream getDownAppearance(){ 
		return downAppearance;
	}

	/**
	 * Returns the normal caption text of the radio button.
	 * @return Normal caption text of the radio button
	 */
	public String getNormalCaption(){ 
		return normalCaption;
	}

	/**
	 * Returns the on state name of the radio button.
	 * @return On state name of the radio button
	 */	
	public String getOnStateName(){
		return (onState == null)?"":onState.getString();
	}

	void applyAppearanceSettings(PdfDict dict, AppearanceContext ac) throws IOException,
			PdfException {
		super.applyAppearanceSettings(dict, ac);

		if (!appearanceDict.isEmpty()) {
			// stop at the first entry for which an appearance could be built
			PdfName[] ap = {new PdfName(""), new PdfName(""), new PdfName("")};
			for( int i = 0; i < 3; i ++) {
				if(tryBuildAppearance(ac, ap[i]))
					break;
			}
		}
	}
	/**
	 * Instantiates a PdfFormRadioButton instance from the Rectangle specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 */
	public PdfFormRadioButton(PdfRect r, String name) {
		super(3, r, name,32768);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 */
	public PdfFormRadioButton(String name) {
		super(3, name,32768);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance from the Rectangle specified.
	 * @param rect A PdfRect object representing the radio button's bounding Rectangle.
	 */	
	public PdfFormRadioButton(PdfRect rect) {
		super(3, 32768);
		this.setRect(rect);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance from the PdfRect specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 */
	public PdfFormRadioButton(PdfRect r, String name, int fieldFlags) {
		super(3, r, name,fieldFlags|0x8000);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 */	
	public PdfFormRadioButton(String name, int fieldFlags) {
		super(3, name,fieldFlags|0x8000);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance from the PdfRect specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(PdfRect r, String name, Color borderColor,
			Color backgroundColor) {
		super(3, r, name,32768, borderColor, backgroundColor);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance from the PdfRect specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 */	
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName) {
		super(3, r, name, alternateName, mappingName, 32768);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance from the PdfRect specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 */
	public PdfFormRadioButton(PdfRect r, String name, String alternateName, String mappingName,
			int fieldFlags) {
		super(3, r, name,alternateName,mappingName,fieldFlags|0x8000);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance from the PdfRect specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(PdfRect r, String name, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(3, r, name,fieldFlags|0x8000, borderColor, backgroundColor);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
		super(3, name,fieldFlags|0x8000, borderColor, backgroundColor);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(String name,Color borderColor, Color backgroundColor) {
		super(3, name,32768, borderColor,backgroundColor);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName) {
		super(3, name, alternateName, mappingName, 32768);
	}

	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 */

	public PdfFormRadioButton(String name, String alternateName,String mappingName,int fieldFlags) {
		super(3, name, alternateName, mappingName, fieldFlags|0x8000);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName,Color borderColor, Color backgroundColor) {
		super(3, name, alternateName, mappingName, 32768, borderColor, backgroundColor);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance from the Rectangle specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */	
	public PdfFormRadioButton(PdfRect  r, String name, String alternateName, String mappingName,Color borderColor, Color backgroundColor) {
		super(3, r, name, alternateName, mappingName, 32768, borderColor, backgroundColor);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance from the Rectangle specified with its field name.
	 * @param r A PdfRect object representing the radio button's bounding Rectangle.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(PdfRect  r, String name, String alternateName, String mappingName,
			int fieldFlags, Color borderColor, Color backgroundColor) {
		super(3, r, name, alternateName, mappingName, fieldFlags|0x8000, borderColor, backgroundColor);
	}
	/**
	 * Instantiates a PdfFormRadioButton instance with its field name.
	 * <br>This constructor is used primarily to group associated RadioButtons under a common name.
	 * @param name The name of the field.
	 * @param alternateName Alternate field name of this widget suitable for representation in a UI
	 * @param mappingName Mapping name to be used when exporting interactive form field data from the document
	 * @param fieldFlags Bitwise flags specifying various characteristics of this field.
	 * @param borderColor Color of the border of this field
	 * @param backgroundColor Background color of this field
	 */
	public PdfFormRadioButton(String name, String alternateName, String mappingName,
			int fieldFlags, Color borderColor, Color backgroundColor) {
		super(3, name, alternateName, mappingName, fieldFlags|0x8000, borderColor, backgroundColor);
	}
	/**
	 * Sets the name of this PdfFormRadioButton.
	 * @param name Name of this PdfFormRadioButton instance
	 * @see PdfFormRadioButton#getOnStateName()
	 */
	public synchronized void setName(String name) {
		super.setName(name);
		nameChanged = true;
	}

	void refreshAppearance(PdfStdDocument document) throws IOException, PdfException {
		updateAppearance(document);
	}

	/**
	 * Normal caption text.
	 * @param normalCaption Ignored
	 */
	public void setNormalCaption(String normalCaption) {
	}
	/**
	 * Normal appearance stream.
	 * @param normalAppearance Ignored
	 */
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}
	/**
	 * Rollover appearance stream.
	 * @param rolloverAppearance PdfAppearanceStream
	 */
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}
	/**
	 * Down appearance stream.
	 * @param downAppearance Ignored
	 */
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	/**
	 * Returns a list that contains only this radio button.
	 * @return list with this radio button
	 */	
	public synchronized List getChildList() {
		List widchild = new ArrayList();
		widchild.add(this);
		return widchild;
	}

	PdfFormRadioButton() {
		super(3);
	}

	/**
	 * Sets the appearance state of this field's widget.
	 * @param appearanceState Appearance state of this field's widget
	 */
	public synchronized void setState(int appearanceState) {
		if (parentForm != null 
				&& this instanceof PdfFormRadioButton) {
			// turning it on turns the buttons with another on state name off
			for (int i = 0, total = parentForm.children.size(); i < total; i++) {
				PdfFormField w = (PdfFormField) parentForm.children.get(i);
				if (w instanceof PdfFormRadioButton) {
					PdfFormRadioButton w1 = (PdfFormRadioButton) w;
					if (w1.getOnStateName().equals(getOnStateName())) {
						w1.state = appearanceState;
					} else if (appearanceState == 1) {
						w1.state = 0;
					}
				}
			}
		} else {
			state = appearanceState;
		}
	}

}
