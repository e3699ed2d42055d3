package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a list box form field.
 */
public class PdfFormListBox extends FormChoiceField {
	
	PdfFormListBox() {
		super(0);
	}
	
	/**
	 * Creates a new list box form field with the specified name, and
	 * default values for other attributes.
	 * @param name name of the field
	 */
	public PdfFormListBox(String name) {
		super(name, 0x0);
	}
	
	/**
	 * Creates a new list box form field with the specified
	 * name and flags and default values for other attributes.
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormListBox(String name, int flags) {
		super(name, 0x0 | flags);
	}
	
	/**
	 * Creates a new list box form field with the specified name, border
	 * color and background color and default values for other attributes.
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormListBox(String name, Color borderColor,
			Color backgroundColor) {
		super(name, 0, borderColor,
				backgroundColor);
	}
	
	/**
	 * Creates a new list box form field with the specified
	 * name, border color, background color, and flags and default values for
	 * other attributes.
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 */
	public PdfFormListBox(String name, int flags, Color borderColor,
			Color backgroundColor) {
		super(name, 0x0 | flags, borderColor,
				backgroundColor);
	}
	
	/**
	 * Creates a new list box form field with the specified
	 * name, alternate name, mapping name and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName) {
		super(name, alternateName, mappingName, 0x0);
	}
	
	/**
	 * Creates a new list box form field with the specified
	 * name and alternate name, mapping name, border color and background
	 * color and default values for other attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(name, alternateName, mappingName, 0x0, borderColor,
				backgroundColor);
	}
	
	/**
	 * Creates a new list box form field with the specified flags,
	 * name and alternate name and mapping name and default values for other
	 * attributes.
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, int flags) {
		super(name, alternateName, mappingName, 0x0 | flags);
	}
	
	/**
	 * Creates a new list box form field with the specified flags,
	 * name, background color, alternate name, mapping name and border color
	 * and default values for other attributes.
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormListBox(String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(name, alternateName, mappingName, 0x0 | flags,
				borderColor, backgroundColor);	
	}
	
	
	/**
	 * Create a new list box form field with the specified bounds and
	 * default values for other attributes.
	 * @param rect the region to draw the field        
	 */
	public PdfFormListBox(PdfRect rect) {
		super(0);
		setRect(rect);
	}
	
	/**
	 * Create a new list box form field with the specified bounds, name,
	 * and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field       
	 */
	public PdfFormListBox(PdfRect rect, String name) {
		super(rect, name, 0x0);
	}
	
	/**
	 * Create a new list box form field with the specified bounds,
	 * name and mapping name and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName) {
		super(rect, name, alternateName, mappingName, 0x0);
	}
	
	/**
	 * Create a new list box form field with the specified bounds, name,
	 * alternate name, mapping name, border color and background color
	 * and default values for other attributes.
	 * @param rect the region to draw the field
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, Color borderColor, Color backgroundColor) {
		super(rect, name, alternateName, mappingName, 0,
				borderColor, backgroundColor);
	}
	
	/**
	 * Create a new list box form field with the specified bounds, name,
	 * border color and background color and default values for other
	 * attributes.
	 * @param rect the region to draw the field        
	 * @param name name of the field
	 * @param borderColor color to draw a border
	 * @param backgroundColor color to fill the background
	 */
	public PdfFormListBox(PdfRect rect, String name, Color borderColor,
			Color backgroundColor) {
		super(rect, name, 0, borderColor,
				backgroundColor);
	}
	
	/**
	 * Create a new list box form field with the specified bounds, flags,
	 * name, mapping name and default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormListBox(PdfRect rect, String name, int flags) {
		super(rect, name, 0x0 | flags);
		
	}
	
	/**
	 * Create a new list box form field with the specified bounds,
	 * flags, name, mapping name, border color and  background color and
	 * default values for other attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param backgroundColor color to fill the background
	 * @param borderColor color to draw a border
	 * @param flags flags that specify various characteristics of the field
	 */
	public PdfFormListBox(PdfRect rect, String name, int flags,
			Color borderColor, Color backgroundColor) {		
		super(rect, name, 0x0 | flags, borderColor, backgroundColor);	
	}
	
	/**
	 * Create a new list box form field with the specified bounds,
	 * name, alternate name, mapping name and default values for other
	 * attributes.
	 * @param rect the region to draw the field 
	 * @param name name of the field
	 * @param alternateName alternate name for the field
	 * @param mappingName name to be used when exporting field data
	 */
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags) {
		super(rect, name, alternateName, mappingName, 0x0 | flags);
	}	
	
	/**
	 * Create a new list box form field with the specified bounds, flags,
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
	public PdfFormListBox(PdfRect rect, String name, String alternateName,
			String mappingName, int flags, Color borderColor,
			Color backgroundColor) {
		super(rect, name, alternateName, mappingName, 0x0 | flags,
				borderColor, backgroundColor);		
	}
	
	/**
	 * Returns the index of the first visible item in a list box.
	 */
	
	public synchronized int getTopIndex() {
		return topIndex;
	}
	
	/**
	 * Scrolls the items to the index of the item specified
	 * @param index item to scroll
	 */
	
	public synchronized void setTopIndex(int index) {
		
		topIndex = index;
		
	}
	
	public synchronized void setMultiselect(boolean multiselect) {

		super.setMultiselect(multiselect);
	
	}
	
	public synchronized List getSelectedValues(){
		
		return super.getSelectedValues();		
	}
	
	public synchronized void setValues(List values){
		super.setValues(values);		
	}
	
	public synchronized void removeItems(String[] items){		
		super.removeItems(items);
		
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
		dict.entries.put(new PdfName(""), new PdfInteger(topIndex));
	}
	
	void buildAppearance(AnnotContext context, PdfRect tempRect) throws IOException, PdfException {
		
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

			List<String> values = getDisplayValues();
			List<PdfInteger> selectedIndices = selectedIndices();
			PdfFont f = null;			
			double m_height = h/(Math.max(values.size(),1));
					
			if( this.appearanceFont == null)
				f = PdfFont.create(1, (int) m_height);
			else
				f = appearanceFont;
			appearanceFont = f;
		
			double height = f.getHeight();
						
			normalAppearance = new PdfAppearanceStream(tempRect);
			normalAppearance.rotation = getRotationForAppearance(context);			
			normalAppearance.drawFieldRect(tempRect, borderColor == null? null: pen, 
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
			
			for(int index = 0, len = values.size(); index < len; index++) {
		
				String val = values.get(index);
				PdfPoint o = new PdfPoint(pen.width, pen.width + index * height);
				// selected items get a gray highlight behind the text
				if( selectedIndices.contains(new PdfInteger(index))) {
					PdfBrush txtBrush = new PdfBrush();
					txtBrush.fillColor = Color.GRAY;
					normalAppearance.drawRect(new PdfRect(o.x, o.y, w, height),
							null, txtBrush);
				}
				normalAppearance.writeText(val, f ,  o , format);
			    
			}
			String st = "";
			
			if(normalAppearance.content.contentStream != null )
				normalAppearance.content.contentStream.write(
						PdfException.decode(st).getBytes());
			
		}		
	}
	
	public Object clone() {
		PdfFormListBox c = null;
		c = (PdfFormListBox) super.clone();     
	    return c;	   
	}
	
}
