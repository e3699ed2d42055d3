package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormComboBox extends PdfFormChoiceField {
    
    /**Field flag that marks a combo box as editable*/
    public static final int FLAG_EDITABLE = 0x40000;
    /**Creates and returns a clone of this ComboBox*/
    public Object clone() {        
        return (PdfFormComboBox) super.clone();
    }
    
    protected void set(PdfAppearanceContext context, PdfStdDocument doc)
            throws IOException, PdfException {
        double ofx = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.width);
        double ofy = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.height);
        createAppearance(context, new PdfRect(0, 0, ofx, ofy));
        super.set(context, doc);
    }
    
    void createAppearance(PdfAppearanceContext context, PdfRect rect)
            throws IOException, PdfException {
        String value = getValue();
        if (parent == null) {
            if (unicode) {
                dict.entries.put(new PdfName(""), 
                        new PdfTextString(value));
            }
            else dict.entries.put(new PdfName(""), new PdfString(value));
        }
        else {
            if (unicode) {
                ((PdfFormField) parent).dict.entries.put(new PdfName(""), 
                    new PdfTextString(value));
            }
            else ((PdfFormField) parent).dict.entries.put(new PdfName(""), 
                    new PdfString(value));
        }
        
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
            if (font2 == null)
                font2 = PdfFont.create("Arial", 10, 0);
            PdfFont font = font2;            
            
            if (value.equals("")) {                
                List values = getDisplayValues();
                value = values.size() == 0 ? "" : (String) values.get(0);
            }
            
            if (isAutoAdjustTextHeight()) {
                font.setSize((int) ofy - 1);
                PdfFont.adjustFontSize(font, rect, value);
            }
            
            normalAppearance = new PdfAppearanceStream(rect);
            normalAppearance.rotation = getRotationForAppearance(context);

            if (borderColor != null || backgroundColor != null)
                    normalAppearance.drawRect(rect, 
                        borderColor == null ? null : pen, 
                        this.backgroundColor == null ? null : brush);
        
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
            normalAppearance.writeText(value, font, new PdfRect(pen.width, (rect.height 
                - font.getHeight()) / 2 , ofx, ofy), tf);
        }
    }    
    
    /**Determines if the combo box is editable or not
     * 
     * @return The true if editable; false otherwise
     * @see PdfFormComboBox#setEditable(boolean)
     */
    public synchronized boolean isEditable() {
        if (flags == -1) {
            return false;
        }
        if ((flags & FLAG_EDITABLE) == FLAG_EDITABLE) {
            return true;
        }
        return false;
    }
    /**Sets whether the combo box is editable.
     * 
     * @param editable If true combo box will be editable; false otherwise
     * @see PdfFormComboBox#isEditable() 
     */
    public synchronized void setEditable(boolean editable) {
        if (editable) {
            flags = (flags == -1) ? FLAG_EDITABLE : flags | FLAG_EDITABLE;
        }
        else {
            flags = Math.max(0, flags);
            flags &= ~FLAG_EDITABLE;
        }
    }
    PdfFormComboBox() {
        super(0x20000);
        fieldType = 6;
    }
    /**Creates a new Combo Box with the provided name.
     * 
     * @param name 
     */
    public PdfFormComboBox(String name) {
        super(name, (0 | 
            0x20000));
        fieldType = 6;
    }
    /**Creates a new ComboBox with the provided rectangle and name
     * 
     * @param r
     * @param name 
     */
    public PdfFormComboBox(PdfRect r, String name) {
        super(r, name, (0 | 0x20000));
        fieldType = 6;
    }
    public PdfFormComboBox(PdfRect rect) {
        super((0 | 
            0x20000));
        fieldType = 6;
        setRect(rect);
    }
    /**Creates a new ComboBox with the provided parameters and sets the
     * border and background colors based on the values provided
     * 
     * @param name
     * @param alternateName
     * @param mappingName
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormComboBox(String name, String alternateName, String mappingName,
            Color borderColor, Color backgroundColor) {
        super(name, alternateName, mappingName, 0x20000, 
            borderColor, backgroundColor);
        fieldType = 6;
    }
    /**Creates a new ComboBox with the provided parameters
     * 
     * @param name
     * @param alternateName
     * @param mappingName 
     */
    public PdfFormComboBox(String name, String alternateName, String mappingName) {
        super(name, alternateName, mappingName, 0x20000);
        fieldType = 6;
    }
    public PdfFormComboBox(String name, int fieldFlags) {
        super(name, fieldFlags | 0x20000);
        fieldType = 6;
    }
    /**Creates a new ComboBox with the name tag and flags provided
     * 
     * @param name
     * @param fieldFlags 
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormComboBox(String name, int fieldFlags, Color borderColor, 
            Color backgroundColor) {
        super(name, fieldFlags | 0x20000, borderColor, 
            backgroundColor);
        fieldType = 6;
    }
    
    public PdfFormComboBox(PdfRect r, String name, int fieldFlags) {
        super(r, name, fieldFlags | 0x20000);
        fieldType = 6;
    }
    public PdfFormComboBox(PdfRect r, String name, int fieldFlags, 
            Color borderColor, Color backgroundColor) {
        super(r, name, fieldFlags | 0x20000, borderColor, 
            backgroundColor);
        fieldType = 6;
    }
    
    public PdfFormComboBox(PdfRect r, String name, String alternateName, 
            String mappingName) {
        super(r, name, alternateName, mappingName, 0x20000);
        fieldType = 6;
    }
    public PdfFormComboBox(String name, String alternateName, String mappingName, 
            int fieldFlags) {
        super(name, alternateName, mappingName, (0 
                | 0x20000 | fieldFlags));
        fieldType = 6;
    }
    public PdfFormComboBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags) {
        super(r, name, alternateName, mappingName, (0 
                | 0x20000 | fieldFlags));
        fieldType = 6;
    }
    
    public PdfFormComboBox(String name, Color borderColor, 
            Color backgroundColor) {
        super(name, 0x20000, borderColor, backgroundColor);
        fieldType = 6;
    }
    
    public PdfFormComboBox(PdfRect r, String name, Color borderColor, 
            Color backgroundColor) {
        super(r, name, 0x20000, borderColor, backgroundColor);
        fieldType = 6;
    }
    /**Creates a new ComboBox with the provided rectangle based on the  
    provided rectangle, alternate, mapping labels and background and border colors.
     * 
     * @param r
     * @param name The item name of the combo box. 
     * @param alternateName Alternate name of the combo box.
     * @param mappingName The mapping name of the combo box.
     * @param borderColor  The color of the border drawn around the field.
     * @param backgroundColor The background color of the field.
     */
    public PdfFormComboBox(PdfRect r, String name, String alternateName, 
            String mappingName, Color borderColor, Color backgroundColor) {
        super(r, name, alternateName, mappingName, 0x20000, 
            borderColor, backgroundColor);
        fieldType = 6;
    }
    /**Creates a new ComboBox with the provided parameters
     * 
     * @param name
     * @param alternateName
     * @param mappingName
     * @param fieldFlags
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormComboBox(String name, String alternateName, String mappingName,
            int fieldFlags, Color borderColor, Color backgroundColor) {
        super(name, alternateName, mappingName, (0 
                | 0x20000 | fieldFlags), borderColor, 
            backgroundColor);
        fieldType = 6;
    }
    /**Creates a new ComboBox with the provided parameters and sets the
     * border and background colors based on the values provided
     * 
     * @param r
     * @param name
     * @param alternateName
     * @param mappingName
     * @param fieldFlags
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormComboBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags, Color borderColor, 
            Color backgroundColor) {        
        super(r, name, alternateName, mappingName, (0 
                | 0x20000 | fieldFlags), borderColor, 
            backgroundColor);
        fieldType = 6;
    }    
}
