package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Interactive form combo box field
 *
 */
public class PdfFormComboBox extends PdfFormChoice {
	
	/**
	 * Field flag that makes the combo box editable
	 */
	public static final int FLAG_EDITABLE = 262144;

	/**
	 * Constructs Interactive form combo box field object with given name
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(String name, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super (name, fieldFlags | 0x20000, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, alternate name, mapping name,
	 * border color, back ground color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, Color borderColor,
			Color backgroundColor) {
		super (name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, alternate name, mapping name,
	 * field flags, border color, back ground color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super (name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, border color,
	 * back ground color
	 * 
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(String name, Color borderColor,
			Color backgroundColor) {
		super (name, 131072, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, field flags
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormComboBox(String name, int fieldFlags) {
		super (name, fieldFlags | 0x20000);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, alternate name, mapping name,
	 * field flags
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName, int fieldFlags) {
		super (name, alternateName, mappingName, fieldFlags | 0x20000);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name, alternate name, mapping name
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 */
	public PdfFormComboBox(String name, String alternateName,
			String mappingName) {
		super (name, alternateName, mappingName, 131072);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given name
	 * 
	 * @param name Field name
	 */
	public PdfFormComboBox(String name) {
		super (name, 131072);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, border color,
	 * back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super (rect, name, 131072, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, field flags, border color,
	 * back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(PdfRect rect, String name, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super (rect, name, fieldFlags | 0x20000, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormComboBox(PdfRect rect, String name, int fieldFlags) {
		super (rect, name, fieldFlags | 0x20000);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 */
	public PdfFormComboBox(PdfRect rect, String name) {
		super (rect, name, 131072);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, alternate name, mapping name, 
	 * field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags) {
		super (rect, name, alternateName, mappingName, fieldFlags | 0x20000);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, alternate name, mapping name 
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super (rect, name, alternateName, mappingName, 131072);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, alternate name, mapping name,
	 * field flags, border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super (rect, name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object with given rectangle, name, alternate name, mapping name,
	 * border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormComboBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor,
			Color backgroundColor) {
		super (rect, name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		this.type = 6;
	}
	
	/**
	 * Constructs Interactive form combo box field object for the given rectangle
	 * 
	 * @param rect Rectangle dimension
	 */
	public PdfFormComboBox(PdfRect rect) {
		super(131072);
		this.type = 6;
		setRect(rect);
	}
	
	PdfFormComboBox() { 
		super(131072);
		this.type = 6;
	}
	
    public Object clone() {       
    	PdfFormComboBox cloned = (PdfFormComboBox) super.clone();
	   return cloned;
    }
    
    /**
	 * Checks if combo box is editable
	 * 
	 * @return true, if the widget allows more values than what are specified in
	 *         its options dictionary. false, otherwise.
	 */
    public synchronized boolean isEditable() {
    	if(this.flags == -1)
    		return false;
    	return ((this.flags & FLAG_EDITABLE) == FLAG_EDITABLE);
    }
    
    /**
	 * Sets whether the combo box should be editable or not.
	 * 
	 * @param editable true, to allow more values other than what are specified in
	 *            its options dictionary. false, otherwise
	 */
    public synchronized void setEditable(boolean editable) {
    	if(editable) {
    		this.flags = (this.flags == -1? FLAG_EDITABLE : this.flags | FLAG_EDITABLE);
    		return;
    	}
    	
    	this.flags = Math.max(0, this.flags);
    	this.flags &= (~FLAG_EDITABLE);
    }
    
    protected void set(PdfPage apg, PdfStdDocument spd)
    throws IOException, PdfException {

		double w = PdfMeasurement.convertToPdfUnit(
				apg.measurementUnit, rect.width);
		double h = PdfMeasurement.convertToPdfUnit(
				apg.measurementUnit, rect.height);
		PdfRect aprect = new PdfRect(0, 0, w, h);
		buildAppearance(apg, aprect);
 
    	super.set(apg, spd);
	}

    void buildAppearance(PdfPage apg, PdfRect aprect) 
    throws IOException, PdfException {
    	
    	String val = getValue();
    	if (null == parent) {
			if(unicodeText) {
				fieldDict.getMap().put(new PdfName(""), new PdfTextString(val));
			} else {
				fieldDict.getMap().put(new PdfName(""), new PdfString(val));
			}
		} else {
			if (unicodeText)
				parent.fieldDict.getMap().put(new PdfName(""), new PdfTextString(
						val));
			else
				parent.fieldDict.getMap().put(new PdfName(""), new PdfString(val));
		}
    	
        if(null == normalAppearance) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
    
            pen.strokeColor = borderColor;
            pen.width = Math.max(1.0, borderWidth);
            
            if(1 == borderStyle) {
            	int ds[] = getDashPattern();
            	if(null == ds) {
            		ds = new int[] { 3, 2, 0 };
            	}        		
            	pen.dashLength = ds[0];
            	pen.dashGap = ds[1];
            	pen.dashPhase = (ds.length < 3 ? 0 : ds[2]);
            }
            
            if(90 == rotation || 270 == rotation) {
            	double temp = aprect. width;
            	aprect.width = aprect.height;
            	aprect.height = temp;
            }
    
            brush.fillColor = backgroundColor;
    
    		double acw = Math.max(0.0, aprect.width - 2.0 * pen.width);
    		double ach = Math.max(0.0, aprect.height - 2.0 * pen.width);
    		
    		PdfFont font = (this.font == null ? PdfFont.create(
    	    		"Arial", 10, 0) : this.font);
    		this.font = font;
    		
    		if(val.equals("")) { //$NON-NLS-1$
    			List<String> displayOptions = getDisplayValues();
    			val = (displayOptions.size() == 0 ? "" : displayOptions.get(0));  //$NON-NLS-1$
    		}
    		
    		if( isAutoAdjustTextHeight() ) {
				// Adjust the available height to compensate for horizontal border(s)
    			font.setSize((int)ach-1);
				PdfFont.adjustFontSize(font, aprect, val);
    		}

			normalAppearance = new PdfAppearanceStream(aprect);
			normalAppearance.rotation = getRotationForAppearance(apg);
			
			if ((null != borderColor) || (null != backgroundColor)) {
				normalAppearance.drawRect(aprect,
						(null == borderColor ? null : pen),
						(null == backgroundColor ? null : brush));
			}
			
			PdfTextFormatter format = new PdfTextFormatter();
			format.setWrap(false);

			switch (alignment) {
			case 1:
				format.setAlignment(4);
				break;
			case 2:
				format.setAlignment(2);
				break;
			default:
				format.setAlignment(1);
				break;
			}
			
			this.normalAppearance.fieldAppearance = true;
			normalAppearance.writeText(val, font, new PdfRect(pen.width, (aprect.height - font.getHeight()) / 2.0, acw, ach),
					format);
    	}
    }
}
