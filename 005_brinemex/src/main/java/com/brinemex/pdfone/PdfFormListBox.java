package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a form field that displays a list of choices in a list box.

 * @see PdfFormChoiceField
 */
public class PdfFormListBox extends PdfFormChoiceField
{
	/**
	 * Returns a copy of this list box form field.
	 */
	public Object clone()
	{
		return (PdfFormListBox)super.clone();
	}

    /**
     * Creates a new list box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the list box
     * @param name
     *            the field name
     * @param fieldFlags
	 *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
	public PdfFormListBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(r, name, fieldFlags | 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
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
	public PdfFormListBox(String name, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(name, fieldFlags | 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the list box
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
	public PdfFormListBox(PdfRect r, String name, Color borderColor, Color backgroundColor)
	{
		super(r, name, 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
     *
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
	public PdfFormListBox(String name, Color borderColor, Color backgroundColor)
	{
		super(name, 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the list box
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
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(r, name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
	}

    /**
     * Creates a new list box form field object from the specified parameters.
     *
     * @param r
     *            the bounding box of the list box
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
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
	{
		super(r, name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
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
	public PdfFormListBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor)
	{
		super(name, alternateName, mappingName, 0, borderColor, backgroundColor);
	}
	
    /**
     * Creates a new list box form field object from the specified parameters.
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
	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor, Color backgroundColor)
	{
		super(name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
	}
	
	/**
	 * Creates a new list box field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the list box
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormListBox(PdfRect r, String name, int fieldFlags)
	{
		super(r, name,  fieldFlags | 0);
	}

	/**
	 * Creates a new list box field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the list box
	 * @param name
	 *            the field name
	 */
	public PdfFormListBox(PdfRect r, String name)
	{
		super(r, name,  0);
	}

	/**
	 * Creates a new list box field object from the specified bounding box.
	 *
	 * @param rect
	 *            the bounding box of the list box
	 */
	public PdfFormListBox(PdfRect rect)
	{
		super(0);
		setRect(rect);
	}

	/**
	 * Creates a new list box field object from the specified name.
	 *
	 * @param name
	 *            the field name
	 */
	public PdfFormListBox(String name)
	{
		super(name, 0);
	}
	
	/**
	 * Creates a new list box field object from the specified name and flags.
	 *
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormListBox(String name, int fieldFlags)
	{
		super(name, fieldFlags | 0);
	}

	/**
	 * Creates a new list box field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the list box
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(r, name, alternateName, mappingName, fieldFlags | 0);
	}

	/**
	 * Creates a new list box field object from the specified parameters.
	 *
	 * @param r
	 *            the bounding box of the list box
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, String mappingName)
	{
		super(r, name, alternateName, mappingName, 0);
	}

	/**
	 * Creates a new list box field object from the specified names and flags.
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
	public PdfFormListBox(String name, String alternateName, String mappingName, int fieldFlags)
	{
		super(name, alternateName, mappingName, fieldFlags | 0);
	}

	/**
	 * Creates a new list box field object from the specified names.
	 *
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 */
	public PdfFormListBox(String name, String alternateName, String mappingName)
	{
		super(name, alternateName, mappingName, 0);
	}

	PdfFormListBox()
	{
		super(0);
	}

	void createAppearance(EncodeContext encodeContext, PdfRect bounds)
			throws IOException, PdfException
	{
		if(normalAppearance == null)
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
			List displayValues = getDisplayValues();
			List selValues = getSelectedIndexes();
			double lineHeight = textFieldHeight / Math.max(displayValues.size(), 1);
	
			PdfFont font = (fieldFont == null) ? PdfFont.create(1,(int)lineHeight) : fieldFont;
			fieldFont = font;
			double lineSpace = font.getHeight(); 
	
			normalAppearance = new PdfAppearanceStream(bounds);
			normalAppearance.rotation = getRotationForAppearance(encodeContext);
			normalAppearance.drawBox(bounds, (borderColor == null) ? null : pen,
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
			for(int i = 0, count = displayValues.size(); i < count; i++)
			{
				String item = (String)displayValues.get(i);
				PdfPoint pt = new PdfPoint(pen.width, pen.width + i * lineSpace);
	
				if(selValues.contains(new PdfInteger(i)))//highlight selected item
				{
					PdfBrush selBrush = new PdfBrush();
					selBrush.fillColor = Color.GRAY;
					normalAppearance.drawRect(new PdfRect(pt.x, pt.y, textFieldWidth, lineSpace), null, selBrush);
				}
				
				normalAppearance.writeText(item, font, pt,
						formatter);
			}
			if (normalAppearance.canvas.contentStream != null) 
				normalAppearance.canvas.contentStream.write(PdfTextState.resolveString("").getBytes());
		}
	}

	protected void set(EncodeContext encodeContext, PdfStdDocument doc)
			throws IOException, PdfException
	{
		double appWidth = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.width);
		double appHeight = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.height);
		createAppearance(encodeContext, new PdfRect(0, 0, appWidth, appHeight));
		super.set(encodeContext, doc);
		dict.entries.put(new PdfName(""), new PdfInteger(topIndex));
	}
	
	/**
	 * Gets the top index set on the list box
	 * 
	 * @return the top index value
	 */
	public synchronized int getTopIndex()
	{
		return topIndex;
	}
	
	/**
	 * Sets the index for the top item to be displayed in the scrollable list box
	 * 
	 * @param topIndex
	 *            the top index value
	 */
	public synchronized void setTopIndex(int topIndex)
	{
		this.topIndex = topIndex;
	}
	
	/**
	 * Gets the selected values.
	 * 
	 * @return the selected values
	 */
	public synchronized List getSelectedValues()
	{
		return super.getSelectedValues();
	}

	/**
	 * Sets the selected values.
	 * 
	 * @param values
	 *            the values to be selected
	 */
	public synchronized void setValues(List values)
	{
		super.setValues(values);
	}

	/**
	 * Sets a list box to allow multiselect of items or only single select
	 * 
	 * @param multiselect
	 *            <code>true</code> to allow multiselect; <code>false</code> to only allow single select
	 */
	public synchronized void setMultiselect(boolean multiselect)
	{
		super.setMultiselect(multiselect);
	}

	/**
	 * Removes the specified items from this list box
	 * 
	 * @param items
	 *            the list display values to be removed
	 */
	public synchronized void removeItems(String[] items)
	{
		super.removeItems(items);
	}
}
