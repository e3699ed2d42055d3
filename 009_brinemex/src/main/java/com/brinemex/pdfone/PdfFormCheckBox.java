/*
 * Models a check-box form field whose constructors all pass the type code 4 to the base class,
 * with optional rectangle, names, flags and colors. loadFromDict reads a state name from the field
 * dictionary into value and then tries to load an appearance state. set converts the field
 * rectangle to PDF units, builds two normal appearance streams (state 1 with a glyph, state 0
 * without) unless kind is 2, refreshes the appearance dictionary and then runs the base set.
 * setState copies a state to sibling check boxes under the same parent that share this box's value
 * or name.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfFormCheckBox extends PdfFormFieldBase {
    
    public String getNormalCaption() {
        return normalCaption;
    }
    
    public void setNormalCaption(String normalCaption) {
        this.normalCaption = normalCaption;
    }
    
    public PdfAppearanceStream getNormalAppearance() {
        return normalAppearance;
    }
    
    public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
    }
    
    public PdfAppearanceStream getDownAppearance() {
        return downAppearance;
    }
    
    public void setDownAppearance(PdfAppearanceStream downAppearance) {
    }
    
    public PdfAppearanceStream getRolloverAppearance() {
        return rolloverAppearance;
    }
    
    public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
        this.rolloverAppearance = rolloverAppearance;
    }
    
    /**
     * Unlike the other constructors, this one hands the base class only the type code and a 0, and
     * installs the rectangle afterwards through setRect.
     */
    public PdfFormCheckBox(PdfRect rect) {
        super(4, 0);
        setRect(rect);
    }
    
    public PdfFormCheckBox(String name, String alternateName, String mappingName, int flags, Color borderColor, Color backgroundColor) {
        super(4, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }
    
    /**
     * Overloads that take no flags argument pass 0 as the flags; every overload passes 4 first.
     */
    public PdfFormCheckBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super(4, name, alternateName, mappingName, 0, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(String name, String alternateName, String mappingName, int flags) {
        super(4, name, alternateName, mappingName, flags);
    }
    
    public PdfFormCheckBox(String name, String alternateName, String mappingName) {
        super(4, name, alternateName, mappingName, 0);
    }
    
    public PdfFormCheckBox(String name, Color borderColor, Color backgroundColor) {
        super(4, name, 0, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(String name, int flags, Color borderColor, Color backgroundColor) {
        super(4, name, flags, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(String name, int flags) {
        super(4, name, flags);
    }
    
    public PdfFormCheckBox(String name) {
        super(4, name, 0);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, String alternateName, String mappingName, int flags, Color borderColor, Color backgroundColor) {
        super(4, rect, name, alternateName, mappingName, flags, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super(4, rect, name, alternateName, mappingName, 0, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, String alternateName, String mappingName, int flags) {
        super(4, rect, name, alternateName, mappingName, flags);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, String alternateName, String mappingName) {
        super(4, rect, name, alternateName, mappingName, 0);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, Color borderColor, Color backgroundColor) {
        super(4, rect, name, 0, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, int flags, Color borderColor, Color backgroundColor) {
        super(4, rect, name, flags, borderColor, backgroundColor);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name, int flags) {
        super(4, rect, name, flags);
    }
    
    public PdfFormCheckBox(PdfRect rect, String name) {
        super(4, rect, name, 0);
    }
    
    /**
     * Package-private; everything except the type code is left to the base class defaults.
     */
    PdfFormCheckBox() {
        super(4);
    }
    
    /**
     * With a parent field, the state is written to every check-box kid that matches this box: a
     * kid with a non-null value matches when that value equals this box's value, and a kid with a
     * null value matches when its name equals this box's name. Example: kids valued "Yes", "Yes",
     * "No" and this box valued "Yes" gives the state to the first two. Without a parent, only this
     * box changes.
     */
    public synchronized void setState(int state) {
        if ((parentField != null) &&
            (this instanceof PdfFormCheckBox)) {
            // The kid count is read once, so the kids list must not change during the loop; each
            // kid must be a PdfFormField or the cast throws.
            int i = 0, size = parentField.kids.size();
            PdfFormField field;
            while (i < size) {
                field = (PdfFormField) parentField.kids.get(i);
                if (field instanceof PdfFormCheckBox) {
                    PdfFormCheckBox checkBox = (PdfFormCheckBox) field;
                    String value = checkBox.getValue();
                    String thisValue = getValue();
                    if (value != null) {
                        if (value.equals(thisValue)) {
                            checkBox.state = state;
                        }
                    } else {
                        // A kid with a null value must have a non-null name, because equals is
                        // called on that name.
                        if (checkBox.getName().equals(this.getName())) {
                            checkBox.state = state;
                        }
                    }
                }
                i++;
            }
        } else {
            this.state = state;
        }
    }
    
    /**
     * Runs the base loading first, then reads one name entry; an empty name or any case of "Off"
     * becomes "Off" and any other name is kept as is, so "off" becomes "Off" and "Yes" stays
     * "Yes". A missing or null entry leaves value as the base loader set it, and a non-name entry
     * makes the cast throw.
     */
    void loadFromDict(PdfDict dict, PdfDrawingContext drawCntxt) throws IOException, PdfException {
        super.loadFromDict(dict, drawCntxt);
        PdfObject object = dict.getValue( new PdfName("") );
        PdfName state;
        String stateString;
        if (! PdfNull.isNull(object)) {
            state = (PdfName) object;
            stateString = state.getString();
            if ((stateString.length() == 0) ||
                stateString.equalsIgnoreCase("Off")) {
                this.value = "Off";
            } else {
                this.value = stateString;
            }
        }
        if (! this.actionNames.isEmpty()) {
            PdfName[] names = { new PdfName(""), new PdfName(""), new PdfName("") };
            int i = 0;
            // stop at the first name that loads, after at most three tries
            while (true) {
                // i is incremented before the bound check, so tries use indexes 0, 1 and 2; after
                // a third failure i is 3 and the loop exits without reading past the array.
                if (loadAppearanceState(drawCntxt, names[i++])) {
                    break;
                }
                if (i > 2) {
                    break;
                }
            }
        }
    }
    
    /**
     * Returns a fresh one-element list, so a check box acts as its own single child and callers
     * can change the list without affecting the field.
     */
    public synchronized List getChildList() {
        List result = new ArrayList();
        result.add(this);
        return result;
    }
    
    /**
     * The local rect shadows the field, so the width/height swap that buildAppearance makes for 90
     * or 270 degree rotation changes only this copy. No appearance is built when kind is 2, but
     * the appearance dictionary is still updated.
     */
    protected void set(PdfDrawingContext drawCntxt, PdfStdDocument doc)
                  throws IOException, PdfException {
        if (kind != 2) {
            double width = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.width);
            double height = PdfMeasurement.convertToPdfUnit(drawCntxt.measurementUnit, rect.height);
            PdfRect rect = new PdfRect(0, 0, width, height);
            buildAppearance(drawCntxt, rect);
        }
        updateAppearanceDict(doc);
        super.set(drawCntxt, doc);
    }
    
    public Object clone() {
    	return (PdfFormCheckBox) super.clone();
    }
    
    void writeAppearance(PdfStdDocument doc) throws IOException, PdfException {
        writeAppearanceStreams(doc);
    }
    
    /**
     * Only runs when checkBoxAppearance is null, and then adds two normal appearances: state 1
     * with border, background and a centred glyph, and state 0 with border and background only.
     */
    void buildAppearance(PdfDrawingContext drawCntxt, PdfRect rect)
                  throws IOException, PdfException {
        if (this.checkBoxAppearance == null) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();
            if (this.borderColor != null) {
                // The pen gets a new Color with the same red, green, blue and alpha as the border
                // color.
                pen.strokeColor = new Color(
                                      this.borderColor.getRed(),
                                      this.borderColor.getGreen(),
                                      this.borderColor.getBlue(),
                                      this.borderColor.getAlpha()
                                  );
            }
            // A border width of 0 or less still strokes at width 1.
            pen.width = Math.max(1, this.borderWidth);
            // Dashed style uses the field's dash pattern or defaults to {3, 2, 0}; a pattern such
            // as {4, 1} gives length 4, gap 1 and phase 0. The pattern needs at least two entries.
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
            if (this.backgroundColor != null) {
                brush.fillColor = new Color(
                                      this.backgroundColor.getRed(),
                                      this.backgroundColor.getGreen(),
                                      this.backgroundColor.getBlue(),
                                      this.backgroundColor.getAlpha()
                                  );
            }
            PdfPoint point = new PdfPoint(rect.width / 2,
                                          rect.height / 2);
            
            // Font size is half the smaller side minus the pen width, truncated; a 20 by 30 box
            // with pen width 1 gives 9, and a smaller side of at most twice the pen width gives 0
            // or less.
            PdfFont font = PdfFont.create(14,
                                          (int) (Math.min(rect.width, rect.height) / 2 - pen.width));
            this.font = font;
            PdfAppearanceStream normalAppearance = new PdfAppearanceStream(rect);
            normalAppearance.rotation = getRotationForAppearance(drawCntxt);
            normalAppearance.fitText = true;
            // The rectangle is drawn only when a border or background color exists; the missing
            // one is drawn with a null pen or brush.
            if (this.borderColor != null || this.backgroundColor != null) {
                normalAppearance.drawRect(rect,
                                          (this.borderColor == null) ? null : pen,
                                          (this.backgroundColor == null) ? null : brush);
            }
            // The text box is one glyph wide and one font height tall, centred horizontally and
            // dropped by height/1.6 from the centre; for a 20 by 20 box with width 6 and height 10
            // it starts at x 7, y 3.75.
            double width = font.getWidth('4', 1);
            double height = font.getHeight();
            // brush is swapped for a clone taken before the text is written, and the state 0
            // stream below draws its background with that clone.
            PdfBrush pdfBrush = (PdfBrush) brush.clone();
            normalAppearance.writeText( PdfCCITTCode.decodeText(""),
                                            font,
                                            new PdfRect( point.x - (width / 2),
                                                         point.y - (height / 1.6),
                                                         width,
                                                         height),
                                            new PdfTextFormatter() );
            brush = pdfBrush;
            addNormalAppearance(normalAppearance, 1);
            // The state 0 stream reuses the same rectangle, rotation and colors but writes no
            // text.
            normalAppearance = new PdfAppearanceStream(rect);
            normalAppearance.rotation = getRotationForAppearance(drawCntxt);
            normalAppearance.fitText = true;
            if (this.borderColor != null || this.backgroundColor != null) {
                normalAppearance.drawRect(rect,
                                          (this.borderColor == null) ? null : pen,
                                          (this.backgroundColor == null) ? null : brush);
            }
            addNormalAppearance(normalAppearance, 0);
            
        }
    }
}
