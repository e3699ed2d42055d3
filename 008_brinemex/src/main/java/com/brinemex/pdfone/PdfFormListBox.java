package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Interactive form list box field
 *
 */
public class PdfFormListBox extends PdfFormChoice {

	/**
	 * Constructs Interactive form list box field object with given name, border color, background color
	 * 
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(String name, Color borderColor, Color backgroundColor) {
		super(name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given name, alternate name,
	 * mapping name, field flags, border color, back ground color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given name, field flags,
	 * border color, back ground color
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(String name, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(name, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given name, field flags
	 * 
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormListBox(String name, int fieldFlags) {
		super(name, fieldFlags);
	}

	/**
	 * Constructs Interactive form list box field object with given name, alternate name,
	 * mapping name, border color, back ground color
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given name, alternate name,
	 * mapping name, field flags
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, int fieldFlags) {
		super(name, alternateName, mappingName, fieldFlags);
	}

	/**
	 * Constructs Interactive form list box field object with given name, alternate name, mapping name
	 * 
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 0);
	}

	/**
	 * Constructs Interactive form list box field object with given name
	 * 
	 * @param name Field name
	 */
	public PdfFormListBox(String name) {
		super(name, 0);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name, alternate name,
	 * mapping name, border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(rect, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name, field flags,
	 * border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(PdfRect rect, String name, int fieldFlags,
			Color borderColor, Color backgroundColor) {
		super(rect, name, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name,
	 * border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super(rect, name, 0, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name, field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormListBox(PdfRect rect, String name, int fieldFlags) {
		super(rect, name, fieldFlags);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 */
	public PdfFormListBox(PdfRect rect, String name) {
		super(rect, name, 0);
	}

	/**
	 * Constructs Interactive form list box field object with given rectangle, name, alternate name,
	 * mapping name, field flags
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags) {
		super(rect, name, alternateName, mappingName, fieldFlags);
	}
	

	/**
	 * Constructs Interactive form list box field object with given rectangle, name, alternate name,
	 * mapping name
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(rect, name, alternateName, mappingName, 0);
	}
	
	/**
	 * Constructs Interactive form list box field object with given rectangle, name, alternate name,
	 * mapping name, field flags, border color, back ground color
	 * 
	 * @param rect Rectangle dimension
	 * @param name Field name
	 * @param alternateName User-friendly alternate name
	 * @param mappingName User-friendly mapping name
	 * @param fieldFlags Bit-flags for field attributes
	 * @param borderColor Border color
	 * @param backgroundColor Background color
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, int fieldFlags, Color borderColor,
			Color backgroundColor) {
		super(rect, name, alternateName, mappingName, fieldFlags, borderColor, backgroundColor);
	}

	/**
	 * Constructs Interactive form list box field object for the given rectangle
	 * 
	 * @param rect Rectangle dimension
	 */
	public PdfFormListBox(PdfRect rect) {
		super(0);
		setRect(rect);
	}

	PdfFormListBox() { 
		super(0);
	}
	
    public Object clone() {       
    	PdfFormListBox cloned = (PdfFormListBox) super.clone();
	   return cloned;
    }
    
    /**
	 * Gets the top index of the list box
	 * @return The index of the first visible item
	 */
	 public synchronized int getTopIndex() {
		return topIndex;
	}
	 
	/**
	 * Sets the index of the first visible item of the list box
	 * @param topIndex The index of the first visible item
	 */
	 public synchronized void setTopIndex(int topIndex) {
		this.topIndex = topIndex;
	}
	
	 /**
	 * Set the multiselect option for the current  list box object
	 * @param multiselect true:- the list box can have multiple items selected and false:- can't have multiple items selected.
	 */
	public synchronized void setMultiselect(boolean multiselect) {
		super.setMultiselect(multiselect);
	}
	
	/**
	 * Set the values of items that are to be selected
	 * @param values The values of items that are to be selected
	 */
	public synchronized void setValues(List values) {
		super.setValues(values);
	}
	
	 /**
	 * Get the values of selected items
	 * @return List of values that are selected
	 */
	public synchronized List getSelectedValues() {
		return super.getSelectedValues();
	}
	
	/**
	 * Removes the items specified from the internal list.
	 * @param items The values that have to be removed
	 */
	public synchronized void removeItems(String[] items) {
		super.removeItems(items);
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

    	fieldDict.getMap().put(new PdfName(""), new PdfInteger(topIndex));
    }
    
    void buildAppearance(PdfPage apg, PdfRect aprect) 
    throws IOException, PdfException {
    	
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
    		
			List<String> displayOptions = getDisplayValues();
			List selIndexes = selectedIndexes();

	      	// Adjust the available height to compensate for horizontal border(s)
			double chHeight = ach / Math.max(displayOptions.size(), 1);
			PdfFont font = (this.font == null ? PdfFont.create(
	    		"Arial", (int)chHeight, 0) : this.font);
	    	this.font = font;
			double fontHeight = font.getHeight();

			normalAppearance = new PdfAppearanceStream(aprect);
			normalAppearance.rotation = getRotationForAppearance(apg);
			normalAppearance.writeRect(aprect,
					(null == borderColor ? null : pen),
					(null == backgroundColor ? null : brush));
			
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
			
			String option;
			PdfPoint optPoint;
			for(int i=0, count = displayOptions.size(); i < count; i++) {
				option = displayOptions.get(i);
				optPoint = new PdfPoint(pen.width, pen.width + (i * fontHeight));
				
				// Highlight selected items
				if(selIndexes.contains(new PdfInteger(i))) {
					PdfBrush fillBrush = new PdfBrush();
					fillBrush.fillColor = Color.GRAY;
					normalAppearance.drawRect(new PdfRect(optPoint.x, optPoint.y, acw, fontHeight), 
							null, fillBrush);
				}

				normalAppearance.writeText(option, font, optPoint, format);
			}
			if (normalAppearance.drawer.contentStream != null)
				normalAppearance.drawer.contentStream.write(PdfTable.decodeString("").getBytes());
    	}
    }
}
