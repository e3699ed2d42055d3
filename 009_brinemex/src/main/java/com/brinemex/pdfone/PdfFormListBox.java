/*
 * Models a list-box choice field whose constructors add no flag bits of their own, plus a stored
 * top index. set converts the rectangle to PDF units, builds the appearance, runs the base set and
 * then writes topIndex into the field dictionary. buildAppearance draws the box once, then stacks
 * one unwrapped row per display value, shading rows whose index is in the selected indices. The
 * synchronized overrides at the end only delegate to the superclass.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

public class PdfFormListBox extends PdfFormChoiceField {
    
    /**
     * Passes flags 0 to the base class and installs the rectangle afterwards through setRect.
     */
    public PdfFormListBox(PdfRect rect) {
        super(0);
        setRect(rect);
    }
    
    /**
     * ORing with 0 leaves fieldFlags unchanged, so caller flags pass through as given.
     */
    public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( name,
               alternateName,
               mappingName,
               fieldFlags | (0),
               borderColor,
               backgroundColor );
    }
    
    public PdfFormListBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super( name,
               alternateName,
               mappingName,
               0,
               borderColor,
               backgroundColor);
    }
    
    public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags) {
        super( name,
               alternateName,
               mappingName,
               fieldFlags | (0) );
    }
    
    public PdfFormListBox(String name, String alternateName, String mappingName) {
        super( name, alternateName, mappingName, 0 );
    }
    
    public PdfFormListBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( name, fieldFlags | (0), borderColor, backgroundColor );
    }
    
    public PdfFormListBox(String name, Color borderColor, Color backgroundColor) {
        super( name, 0, borderColor, backgroundColor );
    }
    
    public PdfFormListBox(String name, int fieldFlags) {
        super( name, fieldFlags | (0) );
    }
    
    public PdfFormListBox(String name) {
        super( name, 0 );
    }
    
    public PdfFormListBox(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( rect,
               name,
               alternateName,
               mappingName,
               fieldFlags | (0),
               borderColor,
               backgroundColor );
    }
    
    public PdfFormListBox(PdfRect rect, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super( rect,
               name,
               alternateName,
               mappingName,
               0,
               borderColor,
               backgroundColor );
    }
    
    public PdfFormListBox(PdfRect rect, String name, String alternateName, String mappingName, int fieldFlags) {
        super( rect,
               name,
               alternateName,
               mappingName,
               fieldFlags | (0) );
    }
    
    public PdfFormListBox(PdfRect rect, String name, String alternateName, String mappingName) {
        super( rect,
               name,
               alternateName,
               mappingName,
               0);
    }
    
    public PdfFormListBox(PdfRect rect, String name, Color borderColor, Color backgroundColor) {
        super( rect, name, 0, borderColor, backgroundColor );
    }
    
    public PdfFormListBox(PdfRect rect, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super( rect, name, fieldFlags | (0), borderColor, backgroundColor );
    }
    
    public PdfFormListBox(PdfRect rect, String name, int fieldFlags) {
        super( rect, name, fieldFlags | (0) );
    }
    
    public PdfFormListBox(PdfRect rect, String name) {
        super( rect, name, 0 );
    }
    
    /**
     * Package-private; only flags 0 reach the base class.
     */
    PdfFormListBox() {
        super(0);
    }
    
    /**
     * The local rect shadows the field, so the rotation swap inside buildAppearance does not
     * change the field rectangle. topIndex is put after the base set, so it replaces any entry
     * under the same key that the base call left in the map.
     */
    protected void set(PdfDrawingContext drawCntxt, PdfStdDocument doc)
                  throws IOException, PdfException {
        double width = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.width);
        double height = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.height);
        PdfRect rect = new PdfRect(0, 0, width, height);
        buildAppearance(drawCntxt, rect);
        super.set(drawCntxt, doc);
        this.dict.map.put(new PdfName(""),
        				new PdfInteger(topIndex));
    }
    
    public Object clone() {
    	return (PdfFormListBox) super.clone();
    }
    
    public synchronized int getTopIndex() {
        return topIndex;
    }
    
    /**
     * The value is stored without a range check and is written into the dictionary on the next
     * set.
     */
    public synchronized void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }
    
    void buildAppearance(PdfDrawingContext drawCntxt, PdfRect rect)
                  throws IOException, PdfException {
        // Built only once; later calls keep the existing stream.
        if (normalAppearance == null) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
            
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
            PdfPoint point;
            // Inner area is inset by the pen width on each side, with a floor of 0.
            double width = Math.max(0, rect.width - (2 * pen.width));
            double height = Math.max(0, rect.height - (2 * pen.width));
            
            List values = getDisplayValues();
            List selValues = getSelectedIndices();
            // Row height is the inner height divided by the item count, with a count of at least
            // 1; 58 points over 4 items gives 14.5, so a default font is created with size 14.
            double heightPerValue = height / Math.max(values.size(), 1);
            PdfFont font = (this.font == null) ?
                           (PdfFont.create(1, (int) heightPerValue))
                           :
                           (this.font);
            this.font = font;
            // The font height, not heightPerValue, sets the spacing between rows.
            double fontHeight = font.getHeight();
            
            this.normalAppearance = new PdfAppearanceStream(rect);
            this.normalAppearance.rotation = getRotationForAppearance(drawCntxt);
            // The frame is always written, with a null pen or brush standing in for a missing
            // color.
            this.normalAppearance.writeRectangle( rect,
                                                  (this.borderColor == null) ? null : pen,
                                                  (this.backgroundColor == null) ? null : brush);
            
            PdfTextFormatter formatter = new PdfTextFormatter();
            formatter.setWrap(false);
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
            String displayValue = null;
            for (int i = 0, size = values.size();
                     i < size; i++) {
                displayValue = (String) values.get(i);
                // Row i starts at (pen width, pen width + i * font height); with pen width 1 and
                // font height 12, row 2 sits at y 25.
                point =  new PdfPoint( (pen.width),
                                       (pen.width + (i * fontHeight)) );
                
                // selected entries get a gray background
                if (selValues.contains(new PdfInteger(i))) {
                    PdfBrush tempBrush = new PdfBrush();
                    tempBrush.fillColor = Color.GRAY;
                    // The shading spans the full inner width and one font height, with no border.
                    normalAppearance.drawRect( new PdfRect( point.x,
                                                            point.y,
                                                            width,
                                                            fontHeight),
                                               null,
                                               tempBrush);
                }
                
                normalAppearance.writeText(displayValue,
                                           font,
                                           point,
                                           formatter );
            }
            // Fixed bytes are appended to the page content stream only when that stream exists.
            if (normalAppearance.page.contentStream != null) {
                normalAppearance.page.contentStream.write(PdfPoint.decodeString("").getBytes());
            }
        }
    }
    
    /**
     * These overrides add this object's lock around each superclass call and change nothing else.
     */
    public synchronized List getSelectedValues() {
        return super.getSelectedValues();
    }
    public synchronized void setValues(List values) {
        super.setValues(values);
    }
    public synchronized void removeItems(String[] values) {
        super.removeItems(values);
    }
    public synchronized void setMultiselect(boolean multiSelect) {
        super.setMultiselect(multiSelect);
    }
}
