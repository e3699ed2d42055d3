package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormListBox extends PdfFormChoiceField {    
    
    /**Creates and returns a clone of this ListBox*/
    public Object clone() {        
        return (PdfFormListBox) super.clone();
    }
    /**Returns the index of the first visible item in the list box.
     * 
     * @return The top index
     * @see PdfFormListBox#setTopIndex(int) 
     */
    public synchronized int getTopIndex() {
        return topIndex;
    }
    /**Sets whether this list box is multi-select or not.
     * 
     * @param multiselect true for multi-select;false otherwise
     */
    public synchronized void setMultiselect(boolean multiselect) {
        super.setMultiselect(multiselect);
    }
    /**Removes all of the provided string values from the list. 
     * 
     * @param items An array of strings to be removed. 
     */
    public synchronized void removeItems(String[] items) {
        super.removeItems(items);
    }
    /**Sets the selected values of this multiselect list box.
     * 
     * @param values Selected values
     * @see PdfFormListBox#getSelectedValues() 
     */
    public synchronized void setValues(List values) {
        super.setValues(values);
    }
    
    void createAppearance(PdfAppearanceContext context, PdfRect rect)
            throws IOException, PdfException {
        if (normalAppearance == null) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
            pen.strokeColor = borderColor;
            pen.width = Math.max(1, borderWidth);
            if (borderStyle == 1) {
                int[] dashPattern = getDashPattern();
                if (dashPattern == null)
                    dashPattern = new int[] {3, 2, 0};
                pen.dashLength = dashPattern[0];
                pen.dashGap = dashPattern[1];
                pen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
            }
            double d;
            if (fieldRotation == 90 || fieldRotation == 270)
            {
                d = rect.width;
                rect.width = rect.height;
                rect.height = d;
            }
            brush.fillColor = backgroundColor;
            double ofx = Math.max(0, rect.width - 2 * pen.width);
            double ofy = Math.max(0, rect.height - 2 * pen.width);            
            List values = getDisplayValues();
            List indices = getSelectedIndices();
                        
            double height = ofy / Math.max(values.size(), 1);
            
            if (font2 == null)
                font2 = PdfFont.create("Arial", (int) height, 0);
            PdfFont font = font2;
            height = font.getHeight();
            
            normalAppearance = new PdfAppearanceStream(rect);
            normalAppearance.rotation = getRotationForAppearance(context);
            normalAppearance.writeRectContent(rect, borderColor == null ? 
                    null : pen, this.backgroundColor == null ? null : brush);

            PdfTextFormatter tf = new PdfTextFormatter();
            tf.setWrap(false);
            
            switch (alignment) {
                case 1:
                    tf.setAlignment(4);
                break;
                case 2:
                    tf.setAlignment(2);
                break;
                default:
                    tf.setAlignment(1);
            }
            normalAppearance.outlineText = true;
            double ypos;
            for (int i = 0, count = values.size(); i < count; i++) {                
                String value = (String) values.get(i);
                ypos = i * height;
                PdfPoint origin = new PdfPoint(pen.width, pen.width + ypos);
                // selected items get a gray background
                if (indices.contains(new PdfInteger(i))) {
                    PdfBrush bg = new PdfBrush();
                    bg.fillColor = Color.GRAY;
                    normalAppearance.drawRect(new PdfRect(origin.x, origin.y, 
                            ofx, height), null, bg);
                }
                normalAppearance.writeText(value, font, origin, tf);
            }
            if (normalAppearance.page.contentStream != null) {
                normalAppearance.page.contentStream.write(
                        PdfRenderingOptions.decodeString("").getBytes());
            }
        }
    }
    protected void set(PdfAppearanceContext context, PdfStdDocument doc)
            throws IOException, PdfException {
        double ofx = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.width);
        double ofy = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.height);
        createAppearance(context, new PdfRect(0, 0, ofx, ofy));
        super.set(context, doc);
        dict.entries.put(new PdfName(""), new PdfInteger(topIndex));        
    }
    /**Sets the index of the first visible item in a list box.    
     * 
     * @param topIndex 
     * @see PdfFormListBox#getTopIndex() 
     */
    public synchronized void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }
    /**Creates a new ListBox object with itemName specified and alternate name of the
    list box and mapping name
     * 
     * @param name
     * @param alternateName
     * @param mappingName 
     */
    public PdfFormListBox(String name, String alternateName, String mappingName) {
        super(name, alternateName, mappingName, 0);
    }    
    PdfFormListBox() {
        super(0);
    }
    /**Gets the selected values of this multiselect list box.
     * 
     * @return  The selected values
     * @see PdfFormListBox#setValues(java.util.List) 
     */
    public synchronized List getSelectedValues() {
        return super.getSelectedValues();
    }
    /**Creates a new Pdf ListBox using default flags.
     * 
     * @param r
     * @param name 
     */
    public PdfFormListBox(PdfRect r, String name) {
        super(r, name, 0);        
    }    
    public PdfFormListBox(PdfRect rect) {
        super(0);
        setRect(rect);
    }
    /**Sets the field flags of the ListBox with itemName specified and creates a ListBox
     * with the alternate and mapping items provided
     * 
     * @param name The item name of the list box 
     * @param alternateName Alternate name of the list box
     * @param mappingName The mapping name of the list box
     * @param fieldFlags The field flags
     */
    public PdfFormListBox(String name, String alternateName, String mappingName,
            int fieldFlags) {
        super(name, alternateName, mappingName, 0 | fieldFlags);
    }
    public PdfFormListBox(String name, int fieldFlags) {
        super(name, 0 | fieldFlags);
    }

    public PdfFormListBox(String name, int fieldFlags, Color borderColor, 
            Color backgroundColor) {
        super(name, 0 | fieldFlags, borderColor, backgroundColor);
    }
    public PdfFormListBox(PdfRect r, String name, int fieldFlags, 
            Color borderColor, Color backgroundColor) {
        super(r, name, 0 | fieldFlags, borderColor, backgroundColor);        
    }
    /**Creates a new Pdf ListBox with the provided flags
     * 
     * @param r
     * @param name
     * @param fieldFlags 
     */
    public PdfFormListBox(PdfRect r, String name, int fieldFlags) {
        super(r, name, 0 | fieldFlags);        
    }
    public PdfFormListBox(PdfRect r, String name, 
            String alternateName, String mappingName) {
        super(r, name, alternateName, mappingName, 0);        
    }
    public PdfFormListBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags) {
        super(r, name, alternateName, mappingName, 0 | fieldFlags);        
    }
    public PdfFormListBox(PdfRect r, String name, Color borderColor, 
            Color backgroundColor) {
        super(r, name, 0, borderColor, backgroundColor);
    }
    public PdfFormListBox(PdfRect r, String name, String alternateName, 
            String mappingName, Color borderColor, Color backgroundColor) {
        super(r, name, alternateName, mappingName, 0, borderColor, 
            backgroundColor);
    }
    /**Creates a new ListBox based on the  
    provided rectangle and initializes appearance based on the colors of 
    border and background and flag.
     * 
     * @param r
     * @param name The item name of the list box     
     * @param alternateName Alternate name of the list box
     * @param mappingName The mapping name of the list box
     * @param fieldFlags The field flags
     * @param borderColor  The color of the border drawn around the child field.     
     * @param backgroundColor The background color of the child field.
     */
    public PdfFormListBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags, Color borderColor, 
            Color backgroundColor) {
        super(r, name, alternateName, mappingName, 0 | fieldFlags, borderColor, 
            backgroundColor);        
    }
    /**Creates a new ListBox based on the provided parameters and 
    properties.
     * 
     * @param name
     * @param alternateName
     * @param mappingName
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormListBox(String name, String alternateName, String mappingName, 
            Color borderColor, Color backgroundColor) {
        super(name, alternateName, mappingName, 0, borderColor, 
            backgroundColor);
    }

    public PdfFormListBox(String name, Color borderColor, Color backgroundColor) {
        super(name, 0, borderColor, backgroundColor);
    }
    public PdfFormListBox(String name) {
        super(name, 0);
    }
    /**Creates a ListBox with the provided parameters and flags as well as 
    colors of borders and background
     * 
     * @param name
     * @param alternateName
     * @param mappingName
     * @param fieldFlags
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormListBox(String name, String alternateName, String mappingName, 
            int fieldFlags, Color borderColor, Color backgroundColor) {
        super(name, alternateName, mappingName, 0 | fieldFlags, borderColor, 
            backgroundColor);
    }   
    
}
