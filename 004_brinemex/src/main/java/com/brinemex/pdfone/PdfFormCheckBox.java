package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfFormCheckBox extends PdfFormButton {
    
    /**Creates and returns a clone of this check box*/
    public Object clone() {
        return (PdfFormCheckBox) super.clone();
    }
    protected void set(PdfAppearanceContext context, PdfStdDocument doc)
            throws IOException, PdfException {
        if (widgetType != 2) {
            double ofx = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.width);
            double ofy = PdfMeasurement.convertToPdfUnit(context.measurementUnit, rect.height);
            createAppearance(context, new PdfRect(0, 0, ofx, ofy));
        }
        attachToDocument(doc);
        super.set(context, doc);
    }
    /**Creates a check box with itemName for the check box and the specified 
    flags.<br>
     *  
     * @param name The parent item name of the check box. 
     * @param flags The combined field flags. 
     */
    public PdfFormCheckBox(String name, int flags) {
        super(4, name, (flags = 0 | flags));
    }
    /**Creates a new Check Box with the specified name
     * 
     * @param name 
     */
    public PdfFormCheckBox(String name) {
        super(4, name, 0);
    }
    /**Creates a new Check Box and sets an initial appearance based on the 
    provided rectangle
     * 
     * @param rect 
     */
    public PdfFormCheckBox(PdfRect rect) {
        super(4, 0);
        setRect(rect);
    }    
    /**Returns the normal caption of this check box.  
     * 
     * @return The normal caption string.
     * @see PdfFormCheckBox#setNormalCaption(String)
     */
    public String getNormalCaption() {
        return normalCaption;        
    }
    /**Sets the normal caption of this check box.   
     * 
     * @param normalCaption The normal caption.
     * @see PdfFormCheckBox#getNormalCaption() 
     */
    public void setNormalCaption(String normalCaption) {
        this.normalCaption = normalCaption;
    }

        /**Creates a new Check Box and sets an initial appearance based on the  
    provided rectangle.  
     * @param r 
     */
    public PdfFormCheckBox(PdfRect r, String name, int fieldFlags) {
        super(4, r, name, (0 | fieldFlags));
    }

    /**Creates a new Check Box and sets an initial appearance based on the provided
    rectangle
     * 
     * @param r
     * @param name 
     */
    public PdfFormCheckBox(PdfRect r, String name) {
        super(4, r, name, 0);
    }
    /**Creates a new Check Box with the specified name and appearance
     * initialized based on the provided rectangle.
     * 
     * @param r
     * @param name     
     * @param mappingName
     * @param fieldFlags 
     */
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags) {
        super(4, r, name, alternateName, mappingName, 
                (0 | fieldFlags));
    }
    /**Constructs a PdfFormCheckBox with the specified item name for the check box and
    the specified flags and initializes the border and background colors 
    based on the provided values
     * 
     * @param name The parent item name of the check box.
     * @param fieldFlags The field flags 
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormCheckBox(String name, int fieldFlags, Color borderColor, 
            Color backgroundColor) {
        super(4, name, 0 | fieldFlags, borderColor, backgroundColor);
    }
    /**Constructs a PdfFormCheckBox with the specified item name for the check box and
    initializes the border and background colors based on the provided values
     * 
     * @param name The parent item name of the check box. 
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormCheckBox(String name, Color borderColor, Color backgroundColor) {
        super(4, name, 0, borderColor, backgroundColor);
    }
    /**Constructs a PdfFormCheckBox using the specified rectangle and parent item name
    and sets the border and background colors based on the provided values
     * 
     * @param r
     * @param name
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormCheckBox(PdfRect r, String name, Color borderColor, 
            Color backgroundColor) {
        super(4, r, name, 0, borderColor, backgroundColor);
    }
    /**Constructs a PdfFormCheckBox using the specified rectangle and parent item name
    and sets the border and background colors and flag based on the provided values
     * 
     * @param r
     * @param name
     * @param fieldFlags
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormCheckBox(PdfRect r, String name, int fieldFlags, Color borderColor,
            Color backgroundColor) {
        super(4, r, name, 0 | fieldFlags, borderColor, backgroundColor);
    }    
    /**Constructs a new PdfFormCheckBox with the specified rectangle and parent item 
    name for the check box, alternate name and mapping name and flags and 
    initializes the border and background colors based on the provided values
     * 
     * @param r
     * @param name The parent name of the check box. 
     * @param alternateName Alternate name of the check box.     
     * @param fieldFlags The field flags 
     * @param borderColor
     * @param backgroundColor 
     */
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, 
            String mappingName, int fieldFlags, Color borderColor, 
            Color backgroundColor) {
        super(4, r, name, alternateName, mappingName, (0 
                | fieldFlags), borderColor, backgroundColor);
    }
    
    PdfFormCheckBox() {
        super(4);
    }
    
    public synchronized List getChildList() {
        ArrayList list = new ArrayList();
        list.add(this);
        return list;
    }
    
    void applyDefaults(PdfDict asDict, PdfAppearanceContext context)
            throws IOException, PdfException {
        super.applyDefaults(asDict, context);
        if (!kids.isEmpty()) {
            PdfName[] names = new PdfName[3];
            names[0] = new PdfName("");
            names[1] = new PdfName("");
            names[2] = new PdfName("");
            // try each candidate state name until one is accepted
            for (int i = 0; i <= 2; i++) {               
                if (tryAppearanceState(context, names[i])) {
                    break;
                }
            }
        }        
    }
    
    /**Sets the selected state of this check box. When the check box has a
     * parent, the state is applied to every sibling check box that has the
     * same value, or the same name if the value is not set.
     */
    public synchronized void setState(int state) {
        if (parent != null && this instanceof PdfFormCheckBox) {
            for (int i = 0, count = parent.children.size(); i < count; i++) {
                PdfFormField item = (PdfFormField) parent.children.get(i);
                if (item instanceof PdfFormCheckBox) {
                    PdfFormCheckBox cb = (PdfFormCheckBox) item;
                    String value_cb = cb.getValue();
                    String value_this = getValue();
                    if (value_cb != null) {
                        if (value_cb.equals(value_this)) {
                            cb.state = state;    
                        }                    
                    }
                    else if (cb.getName().equals(getName())) {
                        cb.state = state;
                    }
                }
            }
        }
        else {
            this.state = state;
        }
    }
    
    void createAppearance(PdfAppearanceContext context, PdfRect rect)
            throws IOException, PdfException {
        if (generated == null) {
            PdfPen pen = new PdfPen();
            PdfBrush brush = new PdfBrush();            
            if (borderColor != null)
                pen.strokeColor = new Color(borderColor.getRed(), 
                    borderColor.getGreen(), borderColor.getBlue(),
                    borderColor.getAlpha());
            pen.width = Math.max(1, borderWidth);
            if (borderStyle == 1) {
                int[] dashPattern = getDashPattern();
                if (dashPattern == null) {
                    dashPattern = new int[] {3, 2, 0};
                }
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
            if (backgroundColor != null)
                brush.fillColor = new Color(backgroundColor.getRed(), 
                    backgroundColor.getGreen(), backgroundColor.getBlue(), 
                    backgroundColor.getAlpha());
            PdfPoint center = new PdfPoint(rect.width / 2.0, rect.height / 2.0);
            int fontSize = (int) (Math.min(rect.width, rect.height) / 2 - 
                    pen.width);
            PdfFont font = PdfFont.create(PdfFileAttachment.decodeString(""), fontSize, 0);
            font2 = font;
            PdfAppearanceStream stream = new PdfAppearanceStream(rect);
            stream.rotation = getRotationForAppearance(context);
            stream.outlineText = true;
            if (borderColor != null || backgroundColor != null)
                stream.drawRect(rect, borderColor == null ? null : pen, 
                        this.backgroundColor == null ? null : brush);
            double width = font.getWidth('4', 1);
            double height = font.getHeight();
            
            PdfBrush brush1 = (PdfBrush) brush.clone();
            
            stream.writeText(CX.m(""), font, new PdfRect(center.x 
                    - width / 2.0, center.y - height / 1.6, width, height), 
                    new PdfTextFormatter());
            
            addNormalAppearance(stream, 1);
            stream = new PdfAppearanceStream(rect);
                        
            stream.rotation = getRotationForAppearance(context);
            stream.outlineText = true;
            if (borderColor != null || backgroundColor != null)
                stream.drawRect(rect, borderColor == null ? null : pen, 
                        this.backgroundColor == null ? null : brush1);
            addNormalAppearance(stream, 0);
        }
    }
    public PdfFormCheckBox(String name, String alternateName, String mappingName) {
        super(4, name, alternateName, mappingName, 0);
    }
    /**Sets the field flags for the check box with itemName specified and creates
    a check box with the provided alternate and mapping names.
     * 
     * @param name The parent item name of the check box. 
     * @param alternateName Alternate name of the check box.     
     * @param mappingName The mapping name of the check box.
     * @param fieldFlags The combined field flags. 
     */
    public PdfFormCheckBox(String name, String alternateName, String mappingName, 
            int fieldFlags) {
        super(4, name, alternateName, mappingName, (0 
                | fieldFlags));
    }
    /**Creates a new Check Box with the specified name and appearance
     * initialized based on the provided rectangle.
     * 
     * @param r
     * @param name
     * @param alternateName 
     * @param mappingName 
     */
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, 
            String mappingName) {
        super(4, r, name, alternateName, mappingName, 0);
    }
    /**Creates a new check box with the provided alternate and mapping names 
    as well as background and border colors.
     * 
     * @param name The item name of the check box. 
     * @param alternateName Alternate name of the check box.     
     * @param mappingName The mapping name of the check box.
     * @param backgroundColor The background color of the button.
     * @param borderColor  The color of the border drawn around the button.     
     */
    public PdfFormCheckBox(String name, String alternateName, String mappingName, 
            Color borderColor, Color backgroundColor) {
        super(4, name, alternateName, mappingName, 0, 
                borderColor, backgroundColor);
    }
    
    /**Creates a new check box with a rectangle and sets an initial appearance based on the  
    provided rectangle, alternate, mapping labels and background and border colors.
     * 
     * @param r
     * @param name The item name of the check box. 
     * @param alternateName Alternate name of the check box.     
     * @param mappingName The mapping name of the check box.
     * @param backgroundColor The background color of the button.
     * @param borderColor  The color of the border drawn around the button.     
     */
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, 
            String mappingName, Color borderColor, Color backgroundColor) {
        super(4, r, name, alternateName, mappingName, 0, 
                borderColor, backgroundColor);
    }
    /**Sets the field flags for the of the check box and creates a new check box 
    with the provided alternate and mapping names as well as background and 
    border colors.
     * 
     * @param name The item name of the check box. 
     * @param alternateName Alternate name of the check box.     
     * @param mappingName The mapping name of the check box.
     * @param fieldFlags The combined field flags.
     * @param borderColor  The color of the border drawn around the button.
     * @param backgroundColor The background color of the button.
     */
    public PdfFormCheckBox(String name, String alternateName, String mappingName, 
            int fieldFlags, Color borderColor, Color backgroundColor) {
        super(4, name, alternateName, mappingName, (0 
                | fieldFlags), borderColor, backgroundColor);
    }
    
    void prepareForDocument(PdfStdDocument docu) throws IOException, 
            PdfException {
        initializeForDocument(docu);
    }    
    
    public void setDownAppearance(PdfAppearanceStream downAppearance) {
        
    }
    public PdfAppearanceStream getNormalAppearance() {        
        return normalAppearance;
    }
    public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
        
    }
        
    /**Returns the appearance stream for the check box when it is rolled over.  
     * 
     * @return rolloverAppearance The appearance stream when rolled over.
     * @see PdfFormCheckBox#setRolloverAppearance(PdfAppearanceStream)
     */
    public PdfAppearanceStream getRolloverAppearance() {
        return rolloverAppearance;
    }
    /**Sets the appearance stream for this check box when it is rolled over. The 
    best way to obtain this appearance would be to get the appearance streams 
    from an existing form field.
     * 
     * @param rolloverAppearance The appearance stream when rolled over. 
     * @see PdfFormCheckBox#getRolloverAppearance() 
     */
    public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
        this.rolloverAppearance = rolloverAppearance;
    }
    
    /**Returns the appearance stream for the check box when it is selected.  
     * 
     * @return The appearance stream when selected.
     * @see PdfFormCheckBox#setDownAppearance(PdfAppearanceStream)
     */
    public PdfAppearanceStream getDownAppearance() {
        return downAppearance;
    }
}
