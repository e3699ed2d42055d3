package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a check box form field on a PDF.
 *
 */
public class PdfFormCheckBox extends PdfFieldBase
{

	// Constructors
    
    /**
     * Returns a non-terminal check box form field.
     *
     */
    PdfFormCheckBox()
    {
        super(4);
    }
    
	/**
	 * Returns a check box form field at the given location.
	 *
	 * @param rect Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 */
	public PdfFormCheckBox(PdfRect rect) 
	{
		super(4, 0);
		setRect(rect);
	}
	
	/**
	 * Returns a check box form field with the given name.
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 */
	public PdfFormCheckBox(String name) 
	{
		super(4, name, 0);
	}
	
	/**
	 * Returns a check box form field with the given name
	 * at the given location. An automatic default appearance is created 
	 * for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 */
	public PdfFormCheckBox(PdfRect r, String name) 
	{
		super(4, r, name, 0);
	}
	
	/**
	 * Returns a check box form field with the given name
	 * and flags. An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormCheckBox(String name, int flags) 
	{
		super(
			4, name, 0 | flags);
	}
	
	/**
	 * Returns a check box form field with the given name
	 * and flags at the given location. An automatic default appearance 
	 * is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormCheckBox(PdfRect r, String name, int flags) 
	{
		super(4, r, name, 0 | flags);
	}

	/**
	 * Returns a check box form field with the given name, flags 
	 * and border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		String name,
		int flags,
		Color borderColor,
		Color backgroundColor)
	{
		super(4, name, 0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given name and 
	 * border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		String name,
		Color borderColor,
		Color backgroundColor)
	{
		super(4, name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given parameters.
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormCheckBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(4, name, alternateName, mappingName,
		0 | flags);
	}
	
	/**
	 * Returns a check box form field with the given parameters.
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags, 
		Color borderColor,
		Color backgroundColor) 
	{
		super(4, name, alternateName, mappingName,
		0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given parameters, 
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormCheckBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(4, r, name, alternateName, mappingName,
		0 | flags);
	}
	
	/**
	 * Returns a check box form field with the given parameters, 
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName,
		int flags, 
		Color borderColor,
		Color backgroundColor)
	{
		super(4, r, name, alternateName, mappingName,
		0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given parameters, 
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 		
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(PdfRect r, String name, int flags, 
		Color borderColor, Color backgroundColor) 
	{
		super(4, r, name, 0 | flags, borderColor, 
			backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given parameters, 
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(PdfRect r, String name, 
		Color borderColor, Color backgroundColor) 
	{
		super(4, r, name, 0, borderColor, backgroundColor);
	}

	/**
	 * Returns a check box form field with the given parameters.
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 */
	public PdfFormCheckBox(
		String name, 
		String alternateName,
		String mappingName) 
	{
		super(4, name, alternateName, mappingName,
		0);
	}
	
	/**
	 * Returns a check box form field with the given parameters.
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		String name, 
		String alternateName,
		String mappingName,
		Color borderColor,
		Color backgroundColor) 
	{
		super(4, name, alternateName, mappingName,
		0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a check box form field with the given parameters,
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 */
	public PdfFormCheckBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName) 
	{
		super(4, r, name, alternateName, mappingName,
		0);
	}
	
	/**
	 * Returns a check box form field with the given parameters,
	 * positioned as per the given Rectangle. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param borderColor Color to be used for the border line
	 * 
	 * @param backgroundColor Color to be used for the background fill
	 */
	public PdfFormCheckBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName,
		Color borderColor,
		Color backgroundColor) 
	{
		super(4, r, name, alternateName, mappingName,
		0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a clone of this object.
	 */
	public Object clone()
	{
		PdfFormCheckBox btn = (PdfFormCheckBox)super.clone();
		
		return btn;
	}
		
	// Overridden methods
    
    void writeDocument(PdfStdDocument doc)
        throws IOException, PdfException
    {
        writeFieldData(doc);
    }
	
    protected void set(AppearanceContext ctx, PdfStdDocument doc) 
        throws IOException, PdfException
	{
        if(buttonType != 2) {
            double w = PdfMeasurement.convertToPdfUnit(
                ctx.measurementUnit, bounds.width);
    		double h = PdfMeasurement.convertToPdfUnit(
                ctx.measurementUnit, bounds.height);
    		PdfRect rect = new PdfRect(0, 0, w, h);
            buildAppearances(ctx, rect);
    	}
        
        prepareDocument(doc);

        super.set(ctx, doc);
    }
	
	void loadResources(PdfDict resources, AppearanceContext ctx) 
        throws IOException, PdfException
    {
            
        super.loadResources(resources, ctx);
        
    	if(resourceEntries.isEmpty() == true)
            return;

    	// Try each resource name until one is added.
    	PdfName res[] = {
                new PdfName(""),
                new PdfName(""),
                new PdfName("")};
    	boolean added = false;
    	int index = 0;
    	do {
            
            added = addResource(ctx, res[index]);
    		index++;
    	}
    	while(!added && index <= 2);
    }

	// Properties

	/**
	 * Returns a list that contains only this field.
	 * 
	 * @return List with this field
	 */
	synchronized public List getChildList()
	{
		ArrayList list = new ArrayList<>();
		list.add(this);
		return list;
	}
			
	/**
	 * Sets the state of the check box. When the field has a parent, 
	 * the state is applied to the check boxes of the parent that have 
	 * the same value, or the same name when their value is null.
	 * 
	 * @param appearanceState State of the checkbox
	 */
	synchronized public void setState(int appearanceState)
	{
		if(parent != null)
		{
			if(this instanceof PdfFormCheckBox)
			{
				for(int i = 0, s = parent.children.size(); i < s; i++)
				{
					PdfFormField field = (PdfFormField)parent.children.get(i);
					if(field instanceof PdfFormCheckBox)
					{
						PdfFormCheckBox chk = (PdfFormCheckBox)field;
						String name = chk.getValue();
						String value = getValue();
                        if(name != null) {
                            if(name.equals(value))
                                chk.state = appearanceState;
                        }
                        else {
                            if(chk.getName().equals(getName()))
                                chk.state = appearanceState;
                        }
					}
				}
				return;
			}
		}

		state = appearanceState;
	}
	
	/**
	 * Gets the appearance stream that is to be displayed when the pointer 
     * rolls over the form field.
	 */
	public PdfAppearanceStream getRolloverAppearance() { return rolloverAppearance; }

	/** Gets the caption text to be displayed as caption when normal appearance 
     * is being displayed. */
	public String getNormalCaption() { return normalCaption; }
	
	/** Gets the appearance stream in normal state. */
	public PdfAppearanceStream getNormalAppearance() { return normalAppearance; }
	
	void buildAppearances(AppearanceContext ctx, PdfRect rect) 
        throws IOException, PdfException
	{
        PdfTextFormatter fmt;
        
    	// Appearance streams exist already
        if(stateAppearances != null)
    		return;

    	// Define generic pen and brush
    	PdfPen pen = new PdfPen();
    	PdfBrush brush = new PdfBrush();
        
        // Set Pen properties
    	if(borderColor != null)
    		pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(),
    			borderColor.getBlue(), borderColor.getAlpha());
    	pen.width = Math.max(1, borderWidth);
        // Set pen style as solid or dash as per the border style
        if(borderStyle == 1) {
            int dp[] = this.getDashPattern();
            if(dp == null)
                dp = new int[] {3, 2, 0};
            pen.dashLength = dp[0];
            pen.dashGap = dp[1];
            pen.dashPhase = dp.length < 3 ? 0 : dp[2];
        }

        // Swap the sides for rotated fields
		if(rotation == 90 || rotation == 270)
		{
			double t = rect.width;
			rect.width = rect.height;
			rect.height = t;
		}
        
        // Set Brush properties
		if(backgroundColor != null)
			brush.fillColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(),
				backgroundColor.getBlue(), backgroundColor.getAlpha());

        PdfPoint c = new PdfPoint(rect.width / 2.0, rect.height / 2.0);
        double maxSize = Math.min(rect.width, rect.height) / 2.0 - 
            pen.width;
        PdfFont checkFont = PdfFont.create(
            PdfPatternGraphicsState.decodeString(""), (int)maxSize, 0);
        font = checkFont;
        // Create transparent appearance stream for field area and fill the
        // area with background/fill color
    	PdfAppearanceStream asOn = new PdfAppearanceStream(rect);
        asOn.rotation = this.getRotationForAppearance(ctx);
        asOn.transparent = true;
		if(borderColor != null || backgroundColor != null)
			asOn.drawRect(rect, borderColor == null ? null : pen, 
                backgroundColor == null ? null : brush);
       	// Draw the mark at the center of the field.
        fmt = new PdfTextFormatter();
        double w = checkFont.getWidth('4', 1);
        double h = checkFont.getHeight();
        PdfBrush br = (PdfBrush)brush.clone();
        asOn.writeText(
            PdfTextFormatter.decodeString(""), 
            checkFont,
    		new PdfRect(
                c.x - w / 2.0,
                c.y - h / 1.6,
    			w, h),
            fmt);
        
        brush = br;

        // Add the appearance stream in the dictionary
        addNormalAppearance(asOn, 1);
        
        // Appearance for the unchecked state
        PdfAppearanceStream asOff = new PdfAppearanceStream(rect);
        asOff.rotation = this.getRotationForAppearance(ctx);
        asOff.transparent = true;
        if(borderColor != null || backgroundColor != null)
            asOff.drawRect(rect, borderColor == null ? null : pen, 
                backgroundColor == null ? null : brush);
        addNormalAppearance(asOff, 0);		
	}

	/**
	 * Gets the appearance stream that is to be displayed when the pointer 
     * rolls down on the form field.
	 */
	public PdfAppearanceStream getDownAppearance() { return downAppearance; }

	/** 
	 * Sets the appearance stream that is displayed when the pointer 
     * rolls over the form field.
	 * 
	 * @param rollover Rollover appearance
	 */
	public void setRolloverAppearance(PdfAppearanceStream rollover)
	{
		rolloverAppearance = rollover;
	}
	
	/** 
	 * Sets the caption text to be displayed as caption when normal appearance 
     * is displayed.
	 * 
	 * @param caption Caption to be displayed
	 */
	public void setNormalCaption(String caption)
	{
		normalCaption = caption;
	}
    
	/**
	 * Currently not supported. Any appearance stream passed is simply ignored.
	 */
	public void setNormalAppearance(PdfAppearanceStream normal) {}
	
	/**
	 * Currently not supported. Any appearance stream passed is simply ignored.
	 */
	public void setDownAppearance(PdfAppearanceStream down) {}
}
