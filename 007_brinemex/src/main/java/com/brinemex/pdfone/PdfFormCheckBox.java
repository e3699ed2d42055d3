package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a check box form field.
 */
public class PdfFormCheckBox extends FormButtonField {
	PdfFormCheckBox() {
		super(4);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified name and default
	 * values for other attributes.
	 * @param name name of the field
	 */
	public PdfFormCheckBox(String name) {
		super(4, name, 0x0);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified flags,
	 * name and default values for other attributes.
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(String name, int flags) {
		super(4, name, 0x0 | flags);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified name, border
	 * color and background color and default values for other attributes.
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormCheckBox(String name, Color borderColor,
			Color backgroundColor) {
		super(4, name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified flags,
	 * name, border color and background color and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(String name, int flags, Color borderColor,
			Color backgroundColor) {
		super(4, name, 0x0 | flags, borderColor,
				backgroundColor);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified alternate name,
	 * name, mapping name and default values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormCheckBox(String name, String alternateName, String mappingName) {
		super(4, name, alternateName, mappingName, 0);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified alternate name,
	 * name, mapping name, border color and background color and default
	 * values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(4, name, alternateName, mappingName, 0, borderColor,
				backgroundColor);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified flags,
	 * alternate name, name and mapping name and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, int flags) {
		super(4, name, alternateName, mappingName, 0x0 | flags);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified flags,
	 * alternate name, name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(4, name, alternateName, mappingName, 0x0 | flags,
				borderColor, backgroundColor);
	}
	
	
	/**
	 * Creates a new CheckBox form field with the specified bounds
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 */
	public PdfFormCheckBox(PdfRect rect) {
		super(4, 0);
		setRect(rect);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds, name
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 */
	public PdfFormCheckBox(PdfRect rect, String name) {
		super(4, rect, name, 0);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds, name,
	 * alternate name, mapping name and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(4, rect, name, alternateName, mappingName, 0);
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds, name,
	 * border color and background color and default values for other
	 * attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormCheckBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super(4, rect, name, 0, borderColor, backgroundColor);		
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds, flags,
	 * name, mapping name and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(PdfRect rect, String name, int flags) {
		super(4, rect, name, 0x0 | flags);		
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds,
	 * flags, name, mapping name, border color and  background color and
	 * default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(PdfRect rect, String name, int flags,
			Color borderColor, Color backgroundColor) {		
		super(4, rect, name, 0x0 | flags, borderColor, backgroundColor);	
	}
	
	/**
	 * Creates a new CheckBox form field with the specified bounds,
	 * name, alternate name, mapping name and default values for other
	 * attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags) {
		super(4, rect, name, alternateName, mappingName,
				0x0 | flags);
		
	}	
	
	/**
	 * Creates a new CheckBox form field with the specified bounds, name,
	 * alternate name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(4, rect, name, alternateName, mappingName, 0,
				borderColor, backgroundColor);
	}
		
	/**
	 * Creates a new CheckBox form field with the specified bounds, flags,
	 * name, alternate name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(4, rect, name, alternateName, mappingName,
				0x0 | flags, borderColor, backgroundColor);		
	}
	
	/**
	 * Sets the normal appearance of the check box.
	 * @param normalAppearance Appearance stream that determines the normal
	 * appearance of the check box.
	 */
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
		
	}
	
	/**
	 * Sets the normal appearance of the check box when the mouse hovers 
	 * over it.
	 * @param rolloverAppearance Appearance stream that determines the
	 * rollover appearance of the check box.
	 */
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}
	
	/**
	 * Sets the normal appearance of the check box when it is pressed.
	 * @param downAppearance Appearance stream that determines the down
	 * appearance of the check box.
	 */
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	
	}
	
	/**
	 * Sets the caption that indicates that the check box is checked.
	 * @param s Caption string to be set.
	 */
	public void setNormalCaption(String s) {
		normalCaption = s;
	}
	
	/**
	 * Returns the normal appearance of the check box.
	 * @return Appearance stream that determines the normal appearance of the
	 * check box.
	 */
	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}
	
	/**
	 * Returns the normal appearance of the check box when the mouse hovers
	 * over it.
	 * @return Appearance stream that determines the rollover appearance 
	 * of the check box.
	 */
	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}
	
	/**
	 * Returns the normal appearance of the check box when it is pressed.
	 * @return Appearance stream that determines the down appearance of the
	 * check box.
	 */
	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}
	
	/**
	 * Returns the caption that indicates that the check box is checked.
	 * @return Caption string that indicates check.
	 */
	public String getNormalCaption() {
		return normalCaption;
	}
	
	/**
	 * Creates a copy of this CheckBox field.
	 */
	public Object clone() {
		PdfFormCheckBox c = null;
		c = (PdfFormCheckBox) super.clone();
		return (Object) c;
	}	
	
	/**
	 * Returns a list that holds only this field.
	 */
	public synchronized List getChildList() {
		ArrayList list = new ArrayList<>();
		list.add(this);
		return list;
	}

	protected void set(AnnotContext aContext, PdfStdDocument doc)
			throws PdfException,
            		IOException {
		if (fieldType != 2) {
			double W = PdfMeasurement.convertToPdfUnit
					(aContext.measurementUnit, this.bounds.width);
			double H = PdfMeasurement.convertToPdfUnit
					(aContext.measurementUnit, this.bounds.height);
			PdfRect tempRect = new PdfRect(0.0, 0.0, W, H);
			
			buildAppearance(aContext, tempRect);
		}
		registerField(doc);
		super.set(aContext, doc);
	}
	
	void writeTo(PdfStdDocument doc) throws IOException, PdfException {
		 writeField(doc);
	}
	
	void loadValue(PdfDict acroFormDict, AnnotContext aContext)
			throws IOException, PdfException {
		super.loadValue(acroFormDict, aContext);
		PdfObject val = acroFormDict.getValue(new PdfName(""));
		if( ! PdfNull.isNull(val) ) {
			String valStr = ((PdfName) val).getString();
			if(valStr.isEmpty() || valStr.equalsIgnoreCase("Off"))
				value = "Off";
			else
				value = valStr;
		}
		if( ! appearanceStates.isEmpty() ) {
			PdfName [] values = new PdfName[] {new PdfName(""), new PdfName(""),
					new PdfName("")};
			boolean loadedValue = false;
			int i=0;
			// try each candidate state name until one is loaded
			while( ! loadedValue && i <= 2 ) {
				loadedValue = loadStateValue(aContext, values[i++]);
			}
		}
	}
	
	public synchronized void setState(int state) {
		if (parent != null && this instanceof PdfFormCheckBox) {
			for (int i = 0, c = parent.kids.size(); i < c; i++) {
				PdfFormField f = (PdfFormField) parent.kids.get(i);
				if (f instanceof PdfFormCheckBox) {
					PdfFormCheckBox cb = (PdfFormCheckBox) f;
					String cbValue = cb.getValue();
					String cvalue = getValue();
					if (cbValue != null) {
						if (cbValue.equals(cvalue))
							cb.state = state;
					}
					else  {
						if (cb.getName().equals(getName()))
							cb.state = state;	
					}
				}
			}
		}
		else	
			this.state = state;
	}
	
	void buildAppearance(AnnotContext aContext, PdfRect tempRect) 
    		throws IOException, PdfException {
		if (this.characteristics == null) {
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			if (borderColor != null)
				pen.strokeColor = new Color(borderColor.getRed(), 
						borderColor.getGreen(), borderColor.getBlue(), 
						borderColor.getAlpha());
			pen.width = Math.max(1, borderWidth);
			if (borderStyle == 1) {
				int[] d = getDashPattern();
				if (d == null)
					d = new int[] {3, 2, 0};
				pen.dashLength = d[0];
				pen.dashGap = d[1];
				pen.dashPhase = d.length < 3? (double) 0 : d[2];
			}
			if (rotation == 90 || rotation == 270) {
				double width = tempRect.width;
				tempRect.width = tempRect.height;
				tempRect.height = width;
			}
			if (backgroundColor != null) {
				brush.fillColor = new Color(backgroundColor.getRed(),
						backgroundColor.getGreen(), backgroundColor.getBlue(),
						backgroundColor.getAlpha());
			}
				
			PdfPoint p = new PdfPoint (tempRect.width/2d, tempRect.height/2d);
			int fSize =  (int) (Math.min(tempRect.width, tempRect.height)/2d - pen.width); 
			PdfFont f = PdfFont.create(14,
					fSize);
			appearanceFont = f;
			PdfAppearanceStream appOff = new PdfAppearanceStream(tempRect);
			appOff.rotation = getRotationForAppearance(aContext);
			appOff.forFormField = true;
			if (borderColor != null || backgroundColor != null) {
				appOff.drawRect(tempRect, borderColor == null ? null: pen, 
						backgroundColor == null ? null : brush);
			}
			char c = '4';
			int st = 1;
			double fw = f.getWidth(c, st);
			double fh = f.getHeight();
				PdfBrush txtBrush = (PdfBrush) brush.clone();
				appOff.writeText(PDFUtils.xorDecode(""),
						f, new PdfRect(p.x - fw/2, 
						p.y - fh/1.6, fw, fh), new PdfTextFormatter());
				addNormalAppearance(appOff, 1);
			
			PdfAppearanceStream appOn = new PdfAppearanceStream(tempRect);
			appOn.rotation = getRotationForAppearance(aContext);
			appOn.forFormField = true;
			if (borderColor != null || backgroundColor != null) {
				appOn.drawRect(tempRect, borderColor == null ? null : pen,
						backgroundColor == null ? null : txtBrush);
			}
			
			
				addNormalAppearance(appOn, 0);
			
		}
	}
	
	
}
