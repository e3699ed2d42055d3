/*
 * Models a combo-box choice field: every constructor ORs 0x20000 into the field flags and sets
 * visibleCount to 6. A separate 0x40000 bit marks the box as editable, and a flags value of -1
 * reads as not editable. set converts the rectangle to PDF units, builds the appearance and then
 * runs the base set. buildAppearance first stores the current value in the field's dictionary, or
 * in the parent's when there is one. It then builds the normal appearance once, as a bordered
 * rectangle with one unwrapped line of text.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormComboBox extends PdfFormChoiceField {
    
    /**
     * Bit tested by isEditable and set or cleared by setEditable.
     */
    public final static int FLAG_EDITABLE = 0x40000;
    
    /**
     * The rectangle-only constructor passes only 0x20000 as flags and installs the rectangle
     * afterwards through setRect.
     */
    public PdfFormComboBox(PdfRect rect) {
        super(0x20000);
        visibleCount = 6;
        setRect(rect);
    }
    
    /**
     * Caller flags are ORed with 0x20000, so that bit is always present; for example, fieldFlags
     * 0x40000 becomes 0x60000.
     */
    public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( name,
               alternateName,
               mappingName,
               fieldFlags | (0x20000),
               borderColor,
               backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super( name,
               alternateName,
               mappingName,
               0x20000,
               borderColor,
               backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags) {
        super( name,
               alternateName,
               mappingName,
               fieldFlags | (0x20000) );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, String alternateName, String mappingName) {
        super( name,
               alternateName,
               mappingName,
               0x20000);
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( name, fieldFlags | (0x20000), borderColor, backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, Color borderColor, Color backgroundColor) {
        super( name, 0x20000, borderColor, backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name, int fieldFlags) {
        super( name, fieldFlags | (0x20000) );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(String name) {
        super( name, 0x20000 );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( rect,
               name,
               alternateName,
               mappingName,
               fieldFlags | (0x20000),
               borderColor,
               backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super( rect,
               name,
               alternateName,
               mappingName,
               0x20000,
               borderColor,
               backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags) {
        super( rect,
               name,
               alternateName,
               mappingName,
               fieldFlags | (0x20000) );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, String alternateName, String mappingName) {
        super( rect,
               name,
               alternateName,
               mappingName,
               0x20000);
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, Color borderColor, Color backgroundColor) {
        super( rect, name, 0x20000, borderColor, backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( rect, name, fieldFlags | (0x20000), borderColor, backgroundColor );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name, int fieldFlags) {
        super( rect, name, fieldFlags | (0x20000) );
        visibleCount = 6;
    }
    
    public PdfFormComboBox(PdfRect rect, String name) {
        super( rect, name, 0x20000 );
        visibleCount = 6;
    }
    
    /**
     * Package-private; only the flags and visibleCount are set here.
     */
    PdfFormComboBox() {
        super(0x20000);
        visibleCount = 6;
    }
    
    public synchronized boolean isEditable() {
        // -1 is checked first because all of its bits are set, so the mask test alone would report
        // it as editable.
        if (flags == -1) {
            return false;
        } else if ((flags & FLAG_EDITABLE) == (FLAG_EDITABLE)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Setting turns -1 into just 0x40000 and ORs the bit into any other value. Clearing first
     * raises any negative flags to 0 and then masks the bit off, so -1 becomes 0 and 0x60000
     * becomes 0x20000.
     */
    public synchronized void setEditable(boolean isEditable) {
        if (isEditable) {
            flags = (flags == -1) ?
                    (FLAG_EDITABLE) :
                    (flags | FLAG_EDITABLE);
        } else {
            flags = Math.max(0, flags);
            flags = flags & (~FLAG_EDITABLE);
        }
    }
    
    protected void set(PdfDrawingContext drawCntxt, PdfStdDocument doc)
                  throws IOException, PdfException {
        // The local rect shadows the field, so the rotation swap inside buildAppearance leaves the
        // field's rectangle untouched; the appearance is built before the base set runs.
        double width = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.width);
        double height = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.height);
        PdfRect rect = new PdfRect(0, 0, width, height);
        buildAppearance(drawCntxt, rect);
        super.set(drawCntxt, doc);
    }
    
    public Object clone() {
    	return (PdfFormComboBox) super.clone();
    }
    
    void buildAppearance(PdfDrawingContext drawCntxt, PdfRect rect)
                  throws IOException, PdfException {
        // The value is written to the dictionary on every call, even when the appearance already
        // exists. useTextString chooses between a text string and a plain string, and displayValue
        // must not be null.
        String displayValue = getValue();
        if (parentField == null) {
            if (useTextString) {
                PdfTextString value = new PdfTextString(displayValue);
                dict.map.put(new PdfName(""), value);
            } else {
                PdfString value = new PdfString(displayValue);
                dict.map.put(new PdfName(""), value);
            }
        } else {
            if (useTextString) {
                PdfTextString value = new PdfTextString(displayValue);
                parentField.dict.map.put(new PdfName(""), value);
            } else {
                PdfString value = new PdfString(displayValue);
                parentField.dict.map.put(new PdfName(""), value);
            }
        }
        // The appearance is built only once; later calls keep the existing stream.
        if (this.normalAppearance == null) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
            
            // The pen and brush use the field's colors directly, so either may be null.
            pen.strokeColor = this.borderColor;
            pen.width = Math.max(1, this.borderWidth);
            if (this.borderStyle == 1) {
                int[] dashStyle = this.getDashPattern();
                if (dashStyle == null) {
                    dashStyle = new int[] {3, 2, 0};
                }
                pen.dashLength = dashStyle[0];
                pen.dashGap = dashStyle[1];
                pen.dashPhase = (dashStyle.length < 3) ? 0 : dashStyle[2];
            }
            
            if ((rotation == 90) || (rotation == 270)) {
                double tmpWidth = rect.width;
                rect.width = rect.height;
                rect.height = tmpWidth;
            }
            
            brush.fillColor = this.backgroundColor;
            // Inner area is inset by the pen width on each side and never drops below 0; a 100 by
            // 20 box with pen width 1 gives 98 by 18.
            double width = Math.max(0, rect.width - (2 * pen.width));
            double height = Math.max(0, rect.height - (2 * pen.width));
            
            // Without a font set, falls back to one created with arguments 1 and 10 and keeps it
            // on the field.
            PdfFont font = (this.font == null) ?
                           (PdfFont.create(1, 10))
                           :
                           (this.font);
            this.font = font;
            // An empty value shows the first display value, or stays empty when there are none.
            if (displayValue.equals("")) {
                List values = getDisplayValues();
                displayValue = (values.size() == 0) ? ("") : ((String) values.get(0));
            }
            // Auto-adjust starts from the inner height minus 1 (18 gives 17) and lets
            // PdfFont.adjustFontSize fit the font to the rectangle and text.
            if (this.isAutoAdjustTextHeight()) {
                font.setSize((int) height - 1);
                PdfFont.adjustFontSize(font, rect, displayValue);
            }
            double fontHeight = font.getHeight();
            
            this.normalAppearance = new PdfAppearanceStream(rect);
            this.normalAppearance.rotation = getRotationForAppearance(drawCntxt);
            if (this.borderColor != null || this.backgroundColor != null) {
                this.normalAppearance.drawRect(rect,
                                               (this.borderColor == null) ? null : pen,
                                               (this.backgroundColor == null) ? null : brush);
            }
            
            PdfTextFormatter formatter = new PdfTextFormatter();
            formatter.setWrap(false);
            // Alignment 1 maps to formatter alignment 4, 2 maps to 2, and any other value maps to
            // 1.
            switch (this.alignment) {
            case 1:
                formatter.setAlignment(4);
                break;
            case 2:
                formatter.setAlignment(2);
                break;
            default:
                formatter.setAlignment(1);
            }
            normalAppearance.fitText = true;
            // Text starts at the pen width on x and is centred vertically; a height of 20 with
            // font height 12 puts it at y 4.
            normalAppearance.writeText( displayValue,
                                        font,
                                        new PdfRect( pen.width,
                                                     (rect.height - fontHeight) / 2,
                                                     width,
                                                     height),
                                        formatter);
        }
    }
}
