package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a combo box form field on a PDF.
 *
 */
public class PdfFormComboBox extends PdfChoiceField
{
	// Fields

	/**
	 * Flag that makes the combo box editable.
	 */
	public static final int FLAG_EDITABLE = 0x40000;
	
	// Constructors
    
    /**
     * Returns a non-terminal combo box form field.
     *
     */
    PdfFormComboBox()
    {
        super(0x20000);
        choiceKind = 6;
    }
    
	/**
	 * Returns a combo box form field at the given location.
	 *
	 * @param rect Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 */
	public PdfFormComboBox(PdfRect rect) 
	{
		super(0x20000);
		choiceKind = 6;
		setRect(rect);
	}
    
	/**
	 * Returns a combo box form field with the given name. An automatic 
	 * default appearance is created for the field.
	 *
	 * @param name Name for the field
	 */
	public PdfFormComboBox(String name) 
	{
		super(name, 0x20000);
		choiceKind = 6;
	}
		
	/**
	 * Returns a combo box form field with the given name at the given 
	 * location. An automatic default appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 */
	public PdfFormComboBox(PdfRect r, String name) 
	{
		super(r, name, 0x20000);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given name and 
	 * flags. An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(String name, int flags) 
	{
		super(name, 0x20000 | flags);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given name and 
	 * flags at the given location. An automatic default appearance is 
	 * created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
     *  field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(PdfRect r, String name, int flags) 
	{
		super(r, name, 0x20000 | flags);
		choiceKind = 6;
	}

	/**
	 * Returns a combo box form field with the given parameters. 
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
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(name, alternateName, mappingName,
		0x20000 | flags);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given parameters, 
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
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(r, name, alternateName, mappingName,
		0x20000 | flags);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given parameters. 
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 */
	public PdfFormComboBox(String name, String alternateName, 
		String mappingName) 
	{
		super(name, alternateName, mappingName,
		0x20000);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given parameters, 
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
	public PdfFormComboBox(PdfRect r, String name, String alternateName, 
		String mappingName) 
	{
		super(r, name, alternateName, mappingName,
		0x20000);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given name, 
	 * flags and border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(
		String name,
		int flags,
		Color borderColor,
		Color backgroundColor)
	{
		super(
			name, 0x20000 | flags, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given parameters. 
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
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags, 
		Color borderColor,
		Color backgroundColor) 
	{
		super(name, alternateName, mappingName,
		0x20000 | flags, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given parameters and 
	 * border and background colors. An automatic default appearance 
	 * is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 */
	public PdfFormComboBox(
		String name, 
		String alternateName,
		String mappingName,
		Color borderColor,
		Color backgroundColor) 
	{
		super(name, alternateName, mappingName,
		0x20000, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given 
	 * parameters, positioned as per the given Rectangle 
	 * and border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location 
	 * 	of the field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, 
		String mappingName, int flags, Color borderColor, 
		Color backgroundColor)
	{
		super(r, name, alternateName, mappingName,
			0x20000 | flags, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given 
	 * parameters, positioned as per the given Rectangle 
	 * and border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location 
	 * 	of the field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, 
		String mappingName, Color borderColor, 
		Color backgroundColor)
	{
		super(r, name, alternateName, mappingName,
			0x20000, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given 
	 * parameters, positioned as per the given Rectangle 
	 * and border and background colors. An automatic default 
	 * appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location 
	 * 	of the field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 * 
	 * @see #FLAG_EDITABLE
	 */
	public PdfFormComboBox(PdfRect r, String name, int flags, 
		Color borderColor, Color backgroundColor)
	{
		super(r, name, 0x20000 | flags, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given name and 
	 * border and background colors. An automatic default appearance 
	 * is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 */
	public PdfFormComboBox(
		String name,
		Color borderColor,
		Color backgroundColor)
	{
		super(
			name, 0x20000, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a combo box form field with the given 
	 * parameters, positioned as per the given Rectangle and 
	 * border and background colors. An automatic default appearance 
	 * is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param borderColor Color to be used for the border line. To avoid 
	 * 	drawing the border, set this to <code>null</code>
	 * 
	 * @param backgroundColor Color to be used for the background fill.
	 * 	To avoid filling the background, set this to <code>null</code>
	 */
	public PdfFormComboBox(
		PdfRect r, 
		String name,
		Color borderColor,
		Color backgroundColor)
	{
		super(r, name, 0x20000, borderColor, backgroundColor);
		choiceKind = 6;
	}
	
	/**
	 * Returns a clone of this object.
	 */
	public Object clone()
	{
		PdfFormComboBox c = (PdfFormComboBox)super.clone();
		
		return c;
	}
		
	// Properties
	
	/**
	 * Sets whether the field is editable.
     * 
     * @param editable <code>true</code> if field is to be editable
	 */
	synchronized public void setEditable(boolean editable)
	{
		if(editable)
			flagBits = flagBits == -1 ? FLAG_EDITABLE : flagBits | FLAG_EDITABLE;
		else
		{
			flagBits = Math.max(0, flagBits);
			flagBits &= ~FLAG_EDITABLE;
		}
	}

	/**
	 * Gets whether the field is editable.
     *
	 * @return <code>true</code> if the field is editable. Returns 
     * <code>false</code> if no flags are set.
	 */
	synchronized public boolean isEditable()
	{
		if(flagBits == -1)
			return false;
		return (flagBits & FLAG_EDITABLE) == FLAG_EDITABLE;
	}


	// Overridden methods
	
	void buildAppearance(AppearanceContext ctx, PdfRect rect)
		throws IOException, PdfException
	{
        PdfTextFormatter fmt;
        
		String textToDisplay = this.getValue();

		if(parent == null)
		{
			if(useTextString)
			{
				PdfTextString text = new PdfTextString(textToDisplay);
				fieldDict.map.put(new PdfName(""), text);
			}
			else
			{
				PdfString s = new PdfString(textToDisplay);
				fieldDict.map.put(new PdfName(""), s);
			}
		}
		else
		{
			if(useTextString)
			{
				PdfTextString text = new PdfTextString(textToDisplay);
				parent.fieldDict.map.put(new PdfName(""), text);
			}
			else
			{
				PdfString s = new PdfString(textToDisplay);
				parent.fieldDict.map.put(new PdfName(""), s);
			}
		}
        
    	if(normalAppearance != null)
    		return;
        
    	PdfPen pen = new PdfPen();
    	PdfBrush brush = new PdfBrush();
        
    	pen.strokeColor = borderColor;
    	pen.width = Math.max(1, borderWidth);
        if(borderStyle == 1) {
          int dp[] = this.getDashPattern();
          if(dp == null)
              dp = new int[] {3, 2, 0};
          pen.dashLength = dp[0];
          pen.dashGap = dp[1];
          pen.dashPhase = dp.length < 3 ? 0 : dp[2];
       }
        
		if(rotation == 90 || rotation == 270)
		{
			double t = rect.width;
			rect.width = rect.height;
			rect.height = t;
		}
        
		brush.fillColor = backgroundColor;
        
    	double w = Math.max(0, rect.width - 2 * pen.width);
    	double h = Math.max(0, rect.height - 2 * pen.width);
    	PdfFont f = font == null ? PdfFont.create("Arial", 10, 0) : font;
    	font = f;
        
        // Without a value, the first display value is shown.
        if(textToDisplay.equals(""))
		{
			List list = getDisplayValues();
			textToDisplay = list.size() == 0 ? "" : (String)list.get(0);
		}
        if(this.isAutoAdjustTextHeight() == true) {
            f.setSize((int)h - 1);
            PdfFont.adjustFontSize(f, rect, textToDisplay);
        }
		
		// Add appearance stream
		normalAppearance = new PdfAppearanceStream(rect);
        normalAppearance.rotation = getRotationForAppearance(ctx);
		if(borderColor != null || backgroundColor != null)
			normalAppearance.drawRect(rect, borderColor == null ? null : pen, 
				backgroundColor == null ? null : brush);
		
		// Add text to the stream
        fmt = new PdfTextFormatter();
        fmt.setWrap(false);
        switch(textAlignment)
        {
        case 1:
            fmt.setAlignment(4);
            break;

        case 2:
            fmt.setAlignment(2);
            break;

        default:
            fmt.setAlignment(1);
            break;                
        }
        normalAppearance.transparent = true;
		normalAppearance.writeText(textToDisplay, f, 
            new PdfRect( pen.width, (rect.height - f.getHeight() ) / 2.0, w, h) , 
            fmt);
	}
	
	protected void set(AppearanceContext ctx, PdfStdDocument doc) 
		throws IOException, PdfException
	{
		double w = PdfMeasurement.convertToPdfUnit(
			ctx.measurementUnit, bounds.width);
		double h = PdfMeasurement.convertToPdfUnit(
			ctx.measurementUnit, bounds.height);
		PdfRect rect = new PdfRect(0, 0, w, h);
		buildAppearance(ctx, rect);
        
        super.set(ctx, doc);
	}
}
