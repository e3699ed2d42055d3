package com.brinemex.pdfone;

import com.brinemex.pdfone.fdf.FdfParser;
import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An interactive form radio button.
 * <p>
 */
public class PdfFormRadioButton extends PdfFormButton 
{
    static final PdfName DEFAULT_NAME = new PdfName("");

    private boolean nameAssigned;
    
    // Moves every entry except "Off" under the on-state name.
    private void renameOnStateKeys(HashMap dictEntries)
    {
        Iterator i;
        PdfName key;
        for (i = ((HashMap)dictEntries.clone()).keySet().iterator(); i.hasNext();) 
        {
            if(!(key = (PdfName) i.next()).getString().equals("Off")) //$NON-NLS-1$
            {
                PdfObject obj = (PdfObject)dictEntries.get(key);
                dictEntries.remove(key);
                dictEntries.put(onStateName, obj);
            }
        }
    }

    private void applyStateDicts(PdfPage kDict) 
    throws IOException, PdfException
    {
        PdfDict ad;

        onStateName = new PdfName(getName());
        
        ad = (PdfDict) kDict.originDoc.reader.resolveObject((PdfObject)stateRefs.get(new PdfName("")));
        if (ad != null) {
            renameOnStateKeys((HashMap) ad.entries);
        }

        ad = (PdfDict) kDict.originDoc.reader.resolveObject((PdfObject)stateRefs.get(new PdfName("")));
        if (ad != null) {
            renameOnStateKeys((HashMap) ad.entries);
        }

        ad = (PdfDict) kDict.originDoc.reader.resolveObject((PdfObject)stateRefs.get(new PdfName("")));
        if (ad != null) {
            renameOnStateKeys((HashMap) ad.entries);
        }
    }
    
    /**
     * Gets the value of the name string of the on state of this radio button.
     * @return value of the name string of the on state of this radio button.
     */
    public String getOnStateName()
    {
        if (onStateName == null) {
            return ""; //$NON-NLS-1$
        }
        return onStateName.getString();
    }

    /**
     * Get the normal appearance of the button when selected.
     * @return normal appearance of the button when selected.
     */
    public PdfAppearanceStream getNormalAppearance() { 
        return normalAppearance; 
    }

    /**
     * Set the normal appearance of the button when selected. You cannot change 
     * the normal appearance.
     * @param normalAppearance Appearance stream.
     */
    public void setNormalAppearance(final PdfAppearanceStream normalAppearance) { 
        
    }

    /**
     * Get the normal caption of the button when selected.
     * @return normal caption of the button when selected.
     */
    public String getNormalCaption() { 
        return normalCaption; 
    }

    /**
     * Sets normal caption of the button when selected. You cannot change the
     * normal caption.
     * @param normalCaption Normal caption to save.
     */
    public void setNormalCaption(final String normalCaption) { 
    }

    /**
     * Get the rollover appearance of the button.
     * @return rollover appearance of the button.
     */
    public PdfAppearanceStream getRolloverAppearance() { 
        return rolloverAppearance; 
    }

    /**
     * Set the rollover appearance of the button.
     * @param rolloverAppearance Appearance stream.
     */
    public void setRolloverAppearance(final PdfAppearanceStream rolloverAppearance) { 
        this.rolloverAppearance = rolloverAppearance;
    }

    /**
     * Get the down appearance of the button.
     * @return down appearance of the button.
     */
    public PdfAppearanceStream getDownAppearance() { 
        return downAppearance; 
    }

    /**
     * Set the down appearance of the button. You cannot change the down
     * appearance.
     * @param downAppearance Appearance stream.
     */
    public void setDownAppearance(final PdfAppearanceStream downAppearance) { 
        
    }

    /**
     * Sets the state of this radio button. If the radio button is part of a 
     * radio group, setting the state of one radio button to <code>true</code> 
     * will cause the state of all other radio buttons in the group to be 
     * <code>false</code>.
     * @param newState the state to be set.
     */
    public synchronized void setState(final int newState)
    {
        PdfFormField field;
        PdfFormRadioButton form;
        int position, size;
        
        if(parent == null || !(this instanceof PdfFormRadioButton))
            state = newState; 
        else {
            for(position = 0, size = parent.kids.size(); position < size; position++)
            {
                if((field = (PdfFormField) (parent.kids).get(position)) instanceof PdfFormRadioButton)
                {
                    form = (PdfFormRadioButton)field;
                    if(form.getOnStateName().equals(getOnStateName()))
                        form.state = newState;
                    else if(newState == 1)
                        // turning it on turns the buttons with another on-state off
                        form.state = 0;
                }
            }
        }
    }
    
    public Object clone()
    {
        PdfFormRadioButton button = (PdfFormRadioButton)super.clone();
        return button;
    }

    // 3 is the radio button field type; 32768 (0x8000) is the radio flag.
    PdfFormRadioButton()
    {
        super(3);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page in this PDF document.
     * @param rect the position to place this radio button on the PDF page. 
     */
    public PdfFormRadioButton(PdfRect rect)
    {
        super(3, 32768);
        setRect(rect);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified field name.
     * @param fieldName name of the radio button.  
     */
    public PdfFormRadioButton(String fieldName) 
    {
        super(3, fieldName, 32768);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified field name.
     * @param fieldName name of the radio button.  
     * @param fieldFlags optional set of flags for this form field.
     */
    public PdfFormRadioButton(String fieldName, int fieldFlags) 
    {
        super(3, fieldName, fieldFlags | 0x8000);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified field name, border color 
     * and background color.
     * @param fieldName name of the radio button.  
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(String fieldName, Color borderColor, Color backgroundColor)
    {
        super(3, fieldName, 32768, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified field name, border color, 
     * background color and optional set of flags for the form field.
     * @param fieldName name of the radio button.  
     * @param flags optional set of flags for this form field.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(String fieldName, int flags, Color borderColor, Color backgroundColor)
    {
        super(3, fieldName, flags | 0x8000, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to
     * the specified page and field name in this PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName the field name to assign to this newly created radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName) 
    {
        super(3, rect, fieldName, 32768);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to
     * the specified page and field name in this PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param fieldFlags flags to assign to this newly created radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, int fieldFlags) 
    {
        super(3, rect, fieldName, fieldFlags | 0x8000);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, field name, border color and background color in this PDF 
     * document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, Color borderColor, Color backgroundColor)
    {
        super(3, rect, fieldName, 32768, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, field name, border color, background color and optional set 
     * of flags for the form field in this PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param flags optional set of flags for this form field.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, int flags, Color borderColor, Color backgroundColor)
    {
        super(3, rect, fieldName, flags | 0x8000, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with a mapping name, alternate field name
     * and field name.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     */
    public PdfFormRadioButton(String fieldName, String alternateFieldName, String mappingName) 
    {
        super(3, fieldName, alternateFieldName, mappingName, 32768);
    }

    /**
     * Constructs a PdfFormRadioButton with a mapping name, alternate field name
     * and field name.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param fieldFlags flags to assign to this newly created radio button.
     */
    public PdfFormRadioButton(String fieldName, String alternateFieldName, String mappingName, int fieldFlags) 
    {
        super(3, fieldName, alternateFieldName, mappingName, fieldFlags | 0x8000);
    }

    /**
     * Constructs a PdfFormRadioButton with a mapping name, alternate field name
     * and field name, border color and background color.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(String fieldName, String alternateFieldName, String mappingName, Color borderColor, Color backgroundColor)
    {
        super(3, fieldName, alternateFieldName, mappingName, 32768, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with a mapping name, alternate field name
     * and field name, optional set of flags for the form field, border color 
     * and background color.
     * @param fieldName the field name to assign to this newly created radio button.
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param fieldFlags optional set of flags for this form field.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(String fieldName, String alternateFieldName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super(3, fieldName, alternateFieldName, mappingName, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, mapping name, alternate field name and field name in this 
     * PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName a field name and field name to be used when exporting the field's value
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, String alternateFieldName, String mappingName) 
    {
        super(3, rect, fieldName, alternateFieldName, mappingName, 32768);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, mapping name, alternate field name and field name in this 
     * PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName a field name and field name to be used when exporting the field's value
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param fieldFlags flags to assign to this newly created radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, String alternateFieldName, String mappingName, int fieldFlags) 
    {
        super(3, rect, fieldName, alternateFieldName, mappingName, fieldFlags | 0x8000);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, mapping name, alternate field name, field name, border color
     * and background color in this PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName a field name and field name to be used when exporting the field's value
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, String alternateFieldName, String mappingName, Color borderColor, Color backgroundColor)
    {
        super(3, rect, fieldName, alternateFieldName, mappingName, 32768, borderColor, backgroundColor);
    }

    /**
     * Constructs a PdfFormRadioButton with the specified position relative to the 
     * specified page, mapping name, alternate field name, field name and optional 
     * set of flags for the form field in this PDF document.
     * @param rect the position to place this radio button on the PDF page.
     * @param fieldName a field name and field name to be used when exporting the field's value
     * @param alternateFieldName an alternate field name to be used in place of the 
     *        actual field name wherever the field must be referred to in a user interface.
     * @param mappingName a field name to be used when exporting the field's value.
     * @param fieldFlags optional set of flags for this form field.
     * @param borderColor border color of the radio button.
     * @param backgroundColor background color of the radio button.
     */
    public PdfFormRadioButton(PdfRect rect, String fieldName, String alternateFieldName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
    {
        super(3, rect, fieldName, alternateFieldName, mappingName, fieldFlags | 0x8000, borderColor, backgroundColor);
    }

    void createAppearance(final PdfPage kidDict, PdfRect rect)
    throws IOException, PdfException
    {
        if(appearance == null)
        {
            PdfPen         pen   = new PdfPen();
            PdfBrush       brush = new PdfBrush();
            PdfPoint       center;
            PdfAppearanceStream stream;
            double radius, freeSpaceWidth, freeSpaceHeight, width;
            int[] dashPattern;
            
            if(borderColor != null)
                pen.strokeColor = new Color(borderColor.getRed(), 
                                            borderColor.getGreen(), 
                                            borderColor.getBlue(),
                                            borderColor.getAlpha());
            pen.width = Math.max(1, borderWidth);
            // border style 1 is dashed
            if(borderStyle == 1)
            {
                if((dashPattern = getDashPattern()) == null)
                    dashPattern = new int[]{3, 2, 0};

                pen.dashLength = dashPattern[0];
                pen.dashGap = dashPattern[1];
                pen.dashPhase = dashPattern.length < 3 ? 0 : dashPattern[2];
            }
            
            if(rotation == 90 || rotation == 270)
            {
                width = rect.width;
                rect.width = rect.height;
                rect.height = width;
            }
            
            if(backgroundColor != null)
                brush.fillColor = new Color(backgroundColor.getRed(), 
                                            backgroundColor.getGreen(), 
                                            backgroundColor.getBlue(),
                                            backgroundColor.getAlpha());
            center = new PdfPoint(rect.width / 2, rect.height / 2);
            radius = Math.min(rect.width, rect.height) / 2 - pen.width;

            textFont = PdfFont.create(FdfParser.decodeString(""), (int) radius, 0);
            
            stream = new PdfAppearanceStream(rect);
            stream.rotation = getRotationForAppearance(kidDict);
            stream.fieldAppearance = true;
            if(borderColor != null || backgroundColor != null)
                stream.drawCircle(center, radius,
                                  (borderColor == null ? null : pen), 
                                  (backgroundColor == null ? null : brush));
            freeSpaceWidth  = textFont.getWidth('l', 1);
            freeSpaceHeight = textFont.getHeight();
            PdfBrush selectedBrush = (PdfBrush) brush.clone();
            stream.writeText("", textFont, new PdfRect(center.x - freeSpaceWidth / 2, 
                                                      center.y - freeSpaceHeight / 1.6,
                                                      freeSpaceWidth,
                                                      freeSpaceHeight),
                                                      new PdfTextFormatter());
            addNormalAppearance(stream, 1);
            stream = new PdfAppearanceStream(rect);
            stream.rotation = getRotationForAppearance(kidDict);
            stream.fieldAppearance = true;
            if(borderColor != null || backgroundColor != null)
                stream.drawCircle(center, radius,
                                  (borderColor == null ? null : pen), 
                                  (backgroundColor == null ? null : selectedBrush));
            addNormalAppearance(stream, 0);
        }
    }

    protected void set(PdfPage kidDict, PdfStdDocument stdDoc)
    throws IOException, PdfException
    {
        double width, height;
        
        if(type != 2)
        {
            width = PdfMeasurement.convertToPdfUnit(kidDict.measurementUnit, rect.width);
            height = PdfMeasurement.convertToPdfUnit(kidDict.measurementUnit, rect.height);
            createAppearance(kidDict, new PdfRect(0, 0, width, height));
        } 
        else {
            if(!stateRefs.isEmpty() && nameAssigned) {
                if(kidDict.originDoc.mode == 2)
                    applyStateDicts(kidDict);
            }
        }

        initialize(stdDoc);
        super.set(kidDict, stdDoc);
    }

    public synchronized void setName(String name) {
        super.setName(name);
        nameAssigned = true;
    }
    
    public synchronized List getChildList()
    {
        ArrayList list = new ArrayList();
        
        list.add(this);
        return list;
    }

    void readFields(PdfDict dict, PdfPage kidDict)
    throws IOException, PdfException
    {
        PdfName[] names;
        int i;

        super.readFields(dict, kidDict);
        if(!stateRefs.isEmpty())
        {
            names = new PdfName[]{new PdfName(""), new PdfName(""), new PdfName("")};
            i = 0;
            // tries each name in turn until one succeeds
            while(!applyState(kidDict, names[i++]) && i <= 2) {}
        }
    }

    void prepareForWrite(PdfStdDocument stdDocument) 
    throws IOException, PdfException
    {
        writeOut(stdDocument);
    }

}
