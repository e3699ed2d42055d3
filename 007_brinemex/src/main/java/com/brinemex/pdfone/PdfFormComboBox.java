package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a combo box form field.
 */
public class PdfFormComboBox extends FormChoiceField {
	PdfFormComboBox() {
		super(0x20000);
		this.fieldType = 6;
	}
		
	/**
	 * Creates a new combo box form field with the specified name and default
	 * values for other attributes.
	 * @param name name of the field
	 */
	public PdfFormComboBox(String name) {
		super(name, 0x20000);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified flags,
	 * name and default values for other attributes.
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(String name, int flags) {
		super(name, 0x20000 | flags);
		this.fieldType = 6;	
	}
	
	/**
	 * Creates a new combo box form field with the specified name, border
	 * color and background color and default values for other attributes.
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormComboBox(String name, Color borderColor,
			Color backgroundColor) {
		super(name, 0x20000, borderColor,
				backgroundColor);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified flags,
	 * name, border color and background color and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(String name, int flags, Color borderColor,
			Color backgroundColor) {
		super(name, 0x20000 | flags, borderColor,
				backgroundColor);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified alternate name,
	 * name, mapping name and default values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 0x20000);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified alternate name,
	 * name, mapping name, border color and background color and default
	 * values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 0x20000, borderColor,
				backgroundColor);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified flags,
	 * alternate name, name and mapping name and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, int flags) {
		super(name, alternateName, mappingName, 0x20000 | flags);
		this.fieldType = 6;
	}
	
	/**
	 * Creates a new combo box form field with the specified flags,
	 * alternate name, name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(name, alternateName, mappingName, 0x20000 | flags,
				borderColor, backgroundColor);
		this.fieldType = 6;
	}
	
	
	/**
	 * Create a new combo box form field with the specified bounds
	 * and default values for other attributes.
	 * @param rect the region to draw the field        
	 */
	public PdfFormComboBox(PdfRect rect) {
		super(0x20000);
		this.fieldType = 6;
		setRect(rect);
	}
	
	/**
	 * Create a new combo box form field with the specified bounds, name
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 */
	public PdfFormComboBox(PdfRect rect, String name) {
		super(rect, name, 0x20000);
		this.fieldType = 6;
	}
	
	/**
	 * Create a new combo box form field with the specified bounds, name,
	 * alternate name, mapping name and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(rect, name, alternateName, mappingName, 0x20000);
		this.fieldType = 6;
	}
	
	/**
	 * Create a new combo box form field with the specified bounds, name,
	 * alternate name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(rect, name, alternateName, mappingName, 0x20000,
				borderColor, backgroundColor);
		this.fieldType = 6;
	}
	
	/**
	 * Create a new combo box form field with the specified bounds, name,
	 * border color and background color and default values for other
	 * attributes.
	 * @param rect the region to draw the field        
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormComboBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super(rect, name, 0x20000, borderColor,
				backgroundColor);
		this.fieldType = 6;
	}
	
	/**
	 * Create a new combo box form field with the specified bounds, flags,
	 * name, mapping name and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(PdfRect rect, String name, int flags) {
		super(rect, name, 0x20000 | flags);
		this.fieldType = 6;	
	}
	
	/**
	 * Create a new combo box form field with the specified bounds,
	 * flags, name, mapping name, border color and  background color and
	 * default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormComboBox(PdfRect rect, String name, int flags,
			Color borderColor, Color backgroundColor) {		
		super(rect, name, 0x20000 | flags, borderColor, backgroundColor);	
		this.fieldType = 6;
	}
	
	/**
	 * Create a new combo box form field with the specified bounds,
	 * name, alternate name, mapping name and default values for other
	 * attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags) {
		super(rect, name, alternateName, mappingName,
				0x20000 | flags);
		this.fieldType = 6;
	}	
		
	/**
	 * Create a new combo box form field with the specified bounds, flags,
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
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(rect, name, alternateName, mappingName,
				0x20000 | flags, borderColor, backgroundColor);
		this.fieldType = 6;		
	}
	
		
	/**
	 * Sets whether this combo box is editable.
	 * @param editable if <code>true</code>, editable
	 */
	
	public synchronized void setEditable(boolean editable) {
		if (editable) {
			flags = flags == -1 ? FLAG_EDITABLE : flags | FLAG_EDITABLE;
		}
		else {
			flags = Math.max(0, flags);
			flags &= 0xFFFBFFFF;
		}
	}

	/**
	 * Returns whether this combo box is editable.
	 */
	public synchronized boolean isEditable() {
		if (flags == -1) {
			return false;
		}
		else 
			if ((flags & FLAG_EDITABLE) == FLAG_EDITABLE)
				return true;
			else 
				return false;
	}

	protected void set(AnnotContext context, PdfStdDocument doc)
            		throws PdfException, IOException {
		double W = PdfMeasurement.convertToPdfUnit
				(context.measurementUnit, this.bounds.width);
		double H = PdfMeasurement.convertToPdfUnit
				(context.measurementUnit, this.bounds.height);
		PdfRect tempRect = new PdfRect(0.0, 0.0, W, H);
		buildAppearance(context, tempRect);
		
		super.set(context, doc);
		}
		
	void buildAppearance(AnnotContext context, PdfRect tempRect) throws IOException, PdfException {		
		String value_ = getValue();
		if( parent == null ) {
			if( textString )
				dict.entries.put( new PdfName(""), new PdfTextString(value_) );
			else
				dict.entries.put( new PdfName(""), new PdfString(value_) );
		}
		else		
			if(textString)
				parent.dict.entries.put( new PdfName(""), new PdfTextString(value_) );
			else
				parent.dict.entries.put( new PdfName(""), new PdfString(value_) );
			
		if(normalAppearance == null) {
			
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			
			pen.strokeColor = borderColor;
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
			brush.fillColor = backgroundColor;
					
			double w = Math.max(0, tempRect.width - 2 * pen.width);
			double h = Math.max(0, tempRect.height - 2 * pen.width);
			PdfFont f = null;
			
			if( this.appearanceFont == null)
				f = PdfFont.create(1, 10);
			else
				f = appearanceFont;
			
			appearanceFont = f;
			
			if ( value_.equals("") ) {
				List<String> temp = getDisplayValues();
				if( temp.size() == 0)
					value_ = "";
				else
					value_ = temp.get(0);
			}
							
			if ( isAutoAdjustTextHeight() ) {
								
				f.setSize((int)h-1);
				PdfFont.adjustFontSize(f, tempRect, value_);
				
			}
			
			normalAppearance = new PdfAppearanceStream(tempRect);
			normalAppearance.rotation = getRotationForAppearance(context);
			if (borderColor != null || backgroundColor != null)
				normalAppearance.drawRect(tempRect, borderColor == null? null: pen, 
						backgroundColor == null ? null : brush);
			
			PdfTextFormatter format = new PdfTextFormatter();
			format.setWrap(false);
			switch (alignment) {
				case 1: {
					format.setAlignment(4);
					break;					
				}
				case 2: {
					format.setAlignment(2);
					break;
				}
				default:
					format.setAlignment(1);

			}
			normalAppearance.forFormField = true;
			
			double textPos_x = pen.width;
			double textPos_y = (tempRect.height - f.getHeight())/2.0;
			normalAppearance.writeText(value_, f, new PdfRect(textPos_x,textPos_y,
					w, h), format);
			
		}
	}
		
	public Object clone() {

		PdfFormComboBox c = null;
		c = (PdfFormComboBox) super.clone();
	    return c;
	    
	}
	
	public static final int FLAG_EDITABLE = 262144;
	
}
