package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a form field that displays choices in a drop down list.

 * @see PdfFormChoiceField
 */
public class PdfFormComboBox extends PdfFormChoiceField
{
	/**
	 * Returns a copy of this combo box form field.
	 */
	public Object clone()
	{
		return (PdfFormComboBox)super.clone();
	}

	/**
	 * The flag that makes the text box part of the combo box editable.
	 * */
	public static final int FLAG_EDITABLE = 0x40000;
	
	/**
	 * Creates a new combo box form field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the combo box
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000);
		comboStyle = 6;
	}

    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the combo box
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
     * @param fieldFlags
	 *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(r, name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the combo box
     * @param name
     *            the field name
     * @param fieldFlags
	 *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(r, name, fieldFlags | 0x20000, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the combo box
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
	public PdfFormComboBox(PdfRect r, String name, Color borderColor, Color backgroundColor)
	{
		super(r, name, 131072, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the combo box
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
	{
		super(r, name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(name, fieldFlags | 0x20000, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
	public PdfFormComboBox(String name, Color borderColor, Color backgroundColor)
	{
		super(name, 131072, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     *
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
	 * @param fieldFlags
	 *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(name, alternateName, mappingName, fieldFlags | 0x20000, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
    /**
     * Creates a new combo box form field object from the specified parameters.
     * 
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormComboBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
	{
		super(name, alternateName, mappingName, 131072, borderColor, backgroundColor);
		comboStyle = 6;
	}
	
	/**
	 * Creates a new combo box form field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the combo box
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormComboBox(PdfRect r, String name, int fieldFlags)
	{
		super(r, name, fieldFlags | 0x20000);
		comboStyle = 6;
	}

	/**
	 * Creates a new combo box form field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the combo box
	 * @param name
	 *            the field name
	 */
	public PdfFormComboBox(PdfRect r, String name)
	{
		super(r, name,  131072);
		comboStyle = 6;
	}

	/**
	 * Creates a new combo box form field object from the specified bounding box.
	 *
	 * @param rect
	 *            the bounding box of the combo box
	 */
	public PdfFormComboBox(PdfRect rect)
	{
		super(131072);
		comboStyle = 6;
		setRect(rect);
	}

	/**
	 * Creates a new combo box form field object from the specified name.
	 *
	 * @param name
	 *            the field name
	 */
	public PdfFormComboBox(String name)
	{
		super(name, 131072);
		comboStyle = 6;
	}
	
	/**
	 * Creates a new combo box form field object from the specified name and flags.
	 *
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormComboBox(String name, int fieldFlags)
	{
		super(name, fieldFlags | 0x20000);
		comboStyle = 6;
	}

	/**
	 * Creates a new combo box form field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the combo box
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 */
	public PdfFormComboBox(PdfRect r, String name, String alternateName, String mappingName)
	{
		super(r, name, alternateName, mappingName, 131072);
		comboStyle = 6;
	}

	/**
	 * Creates a new combo box form field object from the specified names and flags.
	 *
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(name, alternateName, mappingName, fieldFlags | 0x20000);
		comboStyle = 6;
	}

	/**
	 * Creates a new combo box form field object from the specified names.
	 *
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 */
	public PdfFormComboBox(String name, String alternateName, String mappingName)
	{
		super(name, alternateName, mappingName, 131072);
		comboStyle = 6;
	}

	PdfFormComboBox()
	{
		super(131072);
		comboStyle = 6;
	}

	void createAppearance(EncodeContext encodeContext, PdfRect bounds)
			throws IOException, PdfException
	{
		String displayValue = getValue();
		if(parent == null)
		{
            if (textStringValues)
                this.dict.entries.put(new PdfName(""), new PdfTextString(displayValue));
            else
                this.dict.entries.put(new PdfName(""), new PdfString(displayValue));
		}
		else
		{
            if (textStringValues)
                parent.dict.entries.put(new PdfName(""), new PdfTextString(displayValue));
            else
                parent.dict.entries.put(new PdfName(""), new PdfString(displayValue));
		}

		if (normalAppearance == null)
		{
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
	
			pen.strokeColor = borderColor;
	
			pen.width = Math.max(1, borderWidth);
	
			if (borderStyle == 1)
			{
				int[] dash = getDashPattern();
	
				if (dash == null)
					dash = new int[] { 3, 2, 0 };
	
				pen.dashLength = dash[0];
				pen.dashGap = dash[1];
				pen.dashPhase = dash.length < 3 ? 0 : dash[2];
			}
	
			if (rotation == 90 || rotation == 270)
			{
				double tmp = bounds.width;
				bounds.width = bounds.height;
				bounds.height = tmp;
			}
	
			brush.fillColor = backgroundColor;
	
			double textFieldWidth = Math.max(0, bounds.width - (2 * pen.width));
			double textFieldHeight = Math.max(0, bounds.height - (2 * pen.width));
	
			PdfFont font = (fieldFont == null) ? PdfFont.create(1, 10) : fieldFont;
			fieldFont = font;
	
			if(displayValue.equals("")) //if empty value, then display the first string value if any
			{
				List ls = getDisplayValues();
				if (ls.size() == 0)
					displayValue = "";
				else
					displayValue = (String)ls.get(0);
			}
			//set the height of the font so that it can be easily fit inside the textfield
			if(isAutoAdjustTextHeight()) 
			{
				font.setSize((int)textFieldHeight - 1);
				PdfFont.adjustFontSize(font, bounds, displayValue);
			}

			normalAppearance = new PdfAppearanceStream(bounds);
	
			normalAppearance.rotation = getRotationForAppearance(encodeContext);
	
			// draw app
			if (borderColor != null || backgroundColor != null)
				normalAppearance.drawRect(bounds, (borderColor == null) ? null : pen,
						(backgroundColor == null) ? null : brush);
	
			PdfTextFormatter formatter = new PdfTextFormatter();
	
			formatter.setWrap(false);
	
			switch (alignment)
			{
			case 1:
				formatter.setAlignment(4);
				break;
			case 2:
				formatter.setAlignment(2);
				break;
			default:
				formatter.setAlignment(1);
			}
	
			normalAppearance.isFieldAppearance = true;
			normalAppearance.writeText(displayValue, font, new PdfRect(pen.width, (bounds.height - font.getHeight())/2f, textFieldWidth, textFieldHeight),
					formatter);
		}
	}

	/**
	 * Checks whether the text box part of this combo box is editable or not.
	 * 
	 * @return <code>true</code> if this text box part is editable; <code>false</code> if not 
	 */
	public synchronized boolean isEditable()
	{
		if(fieldFlags == -1)
			return false;
		
		if ((fieldFlags & FLAG_EDITABLE) == FLAG_EDITABLE)
			return true;
		else 
			return false;
	}
	
	/**
	 * Sets the editable flag of the text box part of this combo box.
	 * 
	 * @param editable
	 *            <code>true</code> to make the text box part of this combo box editable; <code>false</code> to make it not editable
	 */
	public synchronized void setEditable(boolean editable)
	{
		if(editable)
			fieldFlags = (fieldFlags == -1) ? FLAG_EDITABLE : (fieldFlags | FLAG_EDITABLE);
		else
		{
			fieldFlags = Math.max(0, fieldFlags);
			fieldFlags &= ~FLAG_EDITABLE;
		}
	}
	
	protected void set(EncodeContext encodeContext, PdfStdDocument doc)
			throws IOException, PdfException
	{
		double appWidth = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.width);
		double appHeight = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.height);
		createAppearance(encodeContext, new PdfRect(0, 0, appWidth, appHeight));
		super.set(encodeContext, doc);
	}
	
}
