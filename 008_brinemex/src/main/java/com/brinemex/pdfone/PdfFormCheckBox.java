package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Interactive form check box field
 *
 */
public class PdfFormCheckBox extends PdfFormButton {

	/**
	 * Constructs Interactive form check box field object with given name, alternate name, mapping name,
	 * field flags, border color, background color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name 
	 * @param mappingName User-friendly mapping name 
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color 
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super (4, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, field flags, border color,
	 * back ground color
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color 
	 */
	public PdfFormCheckBox(String name, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(4, name, fieldFlags, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, border color,
	 * back ground color
	 * 
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color 
	 */
	public PdfFormCheckBox(String name, Color borderColor,
			Color backgroundColor) {
		super(4, name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, field flags
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormCheckBox(String name, int fieldFlags) {
		super(4, name, fieldFlags); 
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, alternate name, mapping name,
	 * border color, back ground color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name 
	 * @param mappingName User-friendly mapping name 
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color 
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, Color borderColor,
			Color backgroundColor) {
		super(4, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, alternate name, mapping name, 
	 * field flags
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name 
	 * @param mappingName User-friendly mapping name 
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName, int fieldFlags) {
		super(4, name, alternateName, mappingName, fieldFlags);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name, alternate name, mapping name
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name 
	 * @param mappingName User-friendly mapping name 
	 */
	public PdfFormCheckBox(String name, String alternateName,
			String mappingName) {
		super(4, name, alternateName, mappingName, 0);
	}
	
	/**
	 * Constructs Interactive form check box field object with given name
	 * 
	 * @param name Field name
	 */
	public PdfFormCheckBox(String name) {
		super(4, name, 0);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 */
	public PdfFormCheckBox(PdfRect rect, String name) {
		super(4, rect, name, 0);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, alternate name, mapping name,
	 * border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name 
	 * @param mappingName User-friendly mapping name 
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(4, rect, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, field flags, border color,
	 * back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color
	 */
	public PdfFormCheckBox(PdfRect rect, String name, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(4, rect, name, fieldFlags, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, border color,
	 * back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color
	 */
	public PdfFormCheckBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super(4, rect, name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormCheckBox(PdfRect rect, String name, int fieldFlags) {
		super(4, rect, name, fieldFlags); 
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, alternate name, mapping name,
	 * field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags) {
		super(4, rect, name, alternateName, mappingName, fieldFlags);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, alternate name, mapping name,
	 * field flags, border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Back ground color
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(4, rect, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}
	
	/**
	 * Constructs Interactive form check box field object for the given rectangle
	 * 
	 * @param rect Rectangle dimension
	 */
	public PdfFormCheckBox(PdfRect rect) {
		super(4, 0);
		setRect(rect);
	}
	
	/**
	 * Constructs Interactive form check box field object with given rectangle, name, alternate name, mapping name
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 */
	public PdfFormCheckBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(4, rect, name, alternateName, mappingName, 0);
	}

	PdfFormCheckBox() { 
		super(4);
	}
	
    public Object clone() {       
    	PdfFormCheckBox cloned = (PdfFormCheckBox) super.clone();
	   return cloned;
    }

	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}
	
	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}
	
	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance;
	}
	
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}
	
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}
	
	/**
	 * Sets normal caption for check box type field's widget 
	 * 
	 * @param normalCaption Normal caption string
	 */
	public void setNormalCaption(String normalCaption) {
		this.normalCaption = normalCaption;
	}
	
	/**
	 * Gets normal caption string for check box type field's widget. 
	 * 
	 * @return Normal caption string
	 */
	public String getNormalCaption() {
		return normalCaption;
	}
	
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		this.rolloverAppearance = rolloverAppearance;
	}
	
	protected void set(PdfPage apg, PdfStdDocument spd)
	throws IOException, PdfException {
		if(type != 2) {
			double w = PdfMeasurement.convertToPdfUnit(
					apg.measurementUnit, rect.width);
			double h = PdfMeasurement.convertToPdfUnit(
					apg.measurementUnit, rect.height);
			PdfRect aprect = new PdfRect(0, 0, w, h);
			buildAppearance(apg, aprect);
		}
		initialize(spd);
		super.set(apg, spd);
	}

	void readFields(PdfDict vanillaFormField, PdfPage apg) 
	throws IOException, PdfException {
		super.readFields(vanillaFormField, apg);
		
		PdfObject objValue = vanillaFormField.getValue(new PdfName(""));
		if(!PdfNull.isNull(objValue)) {
			String val = ((PdfName)objValue).getString();
			if(!val.isEmpty() && !val.equalsIgnoreCase("Off")) { //$NON-NLS-1$ //$NON-NLS-2$
				value = val;
			} else {
				value = "Off"; //$NON-NLS-1$
			}
		}
		
		if(!stateRefs.isEmpty()) {
			int cntr = 0;
			PdfName as[] = { new PdfName(""), 
					new PdfName(""), new PdfName("") };
			// Try each state name in turn until one applies
			while(!applyState(apg, as[cntr++]) && cntr <= 2);
		}
		
	}
	
	
	void buildAppearance(PdfPage apg, PdfRect aprect) 
	throws IOException, PdfException {
		if (null == appearance) {
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			
			if (null != borderColor) {
				pen.strokeColor = new Color(borderColor.getRed(), borderColor
					.getGreen(), borderColor.getBlue(), borderColor.getAlpha());
			}
			pen.width = Math.max(1.0, borderWidth);
			if (1 == borderStyle) {
				int ds[] = getDashPattern();
				if(null == ds) {
					ds = new int[] { 3, 2, 0 };
				}		
				pen.dashLength = ds[0];
				pen.dashGap = ds[1];
				pen.dashPhase = (ds.length < 3 ? 0 : ds[2]);
			}

			if (90 == rotation || 270 == rotation) {
				double temp = aprect. width;
				aprect.width = aprect.height;
				aprect.height = temp;
			}
	
			if (null != backgroundColor) {
				brush.fillColor = new Color(backgroundColor.getRed(),
						backgroundColor.getGreen(), backgroundColor.getBlue(),
						backgroundColor.getAlpha());
			}
			
			PdfPoint center = new PdfPoint(aprect.width / 2.0,
					aprect.height / 2.0);
			double minDim = (Math.min(aprect.width, aprect.height) / 2.0)
					- pen.width;
			PdfFont font = PdfFont.create(PdfTextState.decodeString(""), (int)minDim, 0);
			this.font = font;
			
			PdfAppearanceStream normalAppearance = new PdfAppearanceStream(
					aprect);
			normalAppearance.rotation = getRotationForAppearance(apg);
			normalAppearance.fieldAppearance = true;
	
			if ((null != borderColor) || (null != backgroundColor)) {
				normalAppearance.drawRect(aprect,
						(null == borderColor ? null : pen),
						(null == backgroundColor ? null : brush));
			}

			double charWidth = font.getWidth('4', 1);
			double charHeight = font.getHeight();
			PdfBrush offBrush = (PdfBrush) brush.clone();
			// Center the text in the box
			normalAppearance.writeText(PdfCCITTDecodeFilter.decodeString(""), 
					font, new PdfRect(center.x - charWidth / 2.0, center.y - charHeight / 1.6,
							charWidth, charHeight), new PdfTextFormatter());
			addNormalAppearance(normalAppearance, 1);
			
			PdfAppearanceStream offAppearance = new PdfAppearanceStream(aprect);
			offAppearance.rotation = getRotationForAppearance(apg);
			offAppearance.fieldAppearance = true;
	
			if ((null != borderColor) || (null != backgroundColor)) {
				offAppearance
				.drawRect(aprect, (null == borderColor ? null : pen),
						(null == backgroundColor ? null : offBrush));
			}
			
			addNormalAppearance(offAppearance, 0);
		}
	}

	void refreshAppearance(PdfStdDocument spd) throws PdfException, IOException {
		writeOut(spd);
	}

	public synchronized List getChildList() {
		List list = new ArrayList();
		list.add(this);
		return list;
	}

	public synchronized void setState(int appearanceState) {
		if ((this.parent != null) && (this instanceof PdfFormCheckBox)) {
			PdfFormField ffld;
			PdfFormCheckBox cb;
			String cbValue;
			String value = this.getValue();
			for (int i = 0, count = parent.kids.size(); i < count; i++) {
				ffld = (PdfFormField) parent.kids.get(i);
				if (ffld instanceof PdfFormCheckBox) {
					cb = (PdfFormCheckBox) ffld;
					cbValue = cb.getValue();
					if (cbValue != null) {
						// both are named check boxes in the group
						if (cbValue.equals(value)) {
							cb.state = appearanceState;
						}
					} else if (cb.getName().equals(this.getName())) {
						cb.state = appearanceState;
					}
				}
			}
		} else {
			this.state = appearanceState;
		}
	}
}
