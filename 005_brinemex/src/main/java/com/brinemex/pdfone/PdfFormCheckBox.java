package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 Represents a check box form field.

 */
public class PdfFormCheckBox extends PdfFormButtonField
{
	protected void set(EncodeContext encodeContext, PdfStdDocument doc)
			throws IOException, PdfException
	{
		if(kind != 2)
		{
			double appWidth = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.width);
			double appHeight = PdfMeasurement.convertToPdfUnit(encodeContext.measurementUnit,rect.height);
			createAppearance(encodeContext, new PdfRect(0, 0, appWidth, appHeight));
		}
		attachToDocument(doc);
		super.set(encodeContext, doc);
	}

	/**
	 * Creates a new check box form field object with specified parameters.
	 *
	 * @param r
	 *            the bounding box of the check box
	 * @param name
	 *            the field name
	 * @param alternateName
	 *            the alternate field name
	 * @param mappingName
	 *            the mapping field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags) {
		super(4, r, name, alternateName, mappingName, fieldFlags | 0);
	}

	/**
	 * Creates a new check box form field object with specified parameters.
	 *
	 * @param r
	 *            the bounding box of the check box
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormCheckBox(PdfRect r, String name, int fieldFlags) {
		super(4, r, name, fieldFlags | 0);
	}

	/**
	 * Creates a new check box form field object with specified parameters.
	 *
	 * @param r
	 *            the bounding box of the check box
	 * @param name
	 *            the field name
	 */
	public PdfFormCheckBox(PdfRect r, String name) {
		super(4, r, name, 0);
	}

	/**
	 * Creates a new check box form field object with specified parameters.
	 *
	 * @param name
	 *            the field name
	 * @param fieldFlags
	 *            the field flags
	 */
	public PdfFormCheckBox(String name, int fieldFlags) {
		super(4, name, fieldFlags | 0);
	}

	/**
	 * Creates a new check box form field object with the specified name.
	 *
	 * @param name
	 *            the field name
	 */
	public PdfFormCheckBox(String name) {
		super(4, name, 0);
	}

	/**
	 * Creates a new check box form field object with the specified bounding box.
	 *
	 * @param rect
	 *            the bounding box of the check box
	 */
	public PdfFormCheckBox(PdfRect rect) {
		super(4, 0);
		setRect(rect);
	}

	PdfFormCheckBox(){
		super(4);
	}

	/**
	 * Gets the down field state appearance stream associated with the check box.
	 *
	 * @return the down field state appearance stream
	 */
	public PdfAppearanceStream getDownAppearance() {
		return downAppearance;
	}

	/**
	 * Has no effect.
	 */
	public void setDownAppearance(PdfAppearanceStream downAppearance) {
	}

	/**
	 * Gets the normal field state appearance stream associated with the check box.
	 *
	 * @return the normal field state appearance stream
	 */
	public PdfAppearanceStream getNormalAppearance() {
		return normalAppearance;
	}

	/**
	 * Has no effect.
	 */
	public void setNormalAppearance(PdfAppearanceStream normalAppearance) {
	}

	/**
	 * Gets the normal caption associated with the check box.
	 *
	 * @return the normal caption
	 */
	public String getNormalCaption() {
		return normalCaption1;
	}

	/**
	 * Sets the normal caption of the check box.
	 *
	 * @param normalCaption
	 *            the normal caption
	 */
	public void setNormalCaption(String normalCaption) {
		normalCaption1 = normalCaption;
	}

	/**
	 * Gets the rollover field state appearance stream associated with the check box.
	 *
	 * @return the rollover field state appearance stream
	 */
	public PdfAppearanceStream getRolloverAppearance() {
		return rolloverAppearance1;
	}

	/**
	 * Sets the rollover field state appearance stream of the check box.
	 *
	 * @param rolloverAppearance
	 *            the rollover field state appearance stream
	 */
	public void setRolloverAppearance(PdfAppearanceStream rolloverAppearance) {
		rolloverAppearance1 = rolloverAppearance;
	}
	
	/**
	 * Sets the appearance state of this check box. When the check box has a parent, the state is
	 * set on the sibling check boxes with the same value, or with the same name if they have no value.
	 * 
	 * @param appearanceState
	 *            the appearance state
	 */
	public synchronized void setState(int appearanceState)
	{
		if(parent != null && this instanceof PdfFormCheckBox)
		{
			//check other appearance objects widget annotations and update their states also
			PdfFormCheckBox pCheck = null;
			for (int i=0, count=parent.kids.size(); i<count; i++)
			{
				PdfFormField obj = (PdfFormField)parent.kids.get(i);
				if(obj instanceof PdfFormCheckBox)
				{
					pCheck = (PdfFormCheckBox)obj;
					String value = pCheck.getValue();
					String thisValue = getValue();
					if(value != null)
					{
						if(value.equals(thisValue))
							pCheck.state = appearanceState;
					}
					else
					{
						if(pCheck.getName().equals(getName()))
							pCheck.state = appearanceState;
					}

				}
			}

		}
		else state = appearanceState;
	}

	/**
     * Creates a new check box form field object with specified parameters.
     *
     * @param r
     *            the bounding box of the check box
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
	public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, int fieldFlags, Color borderColor,
            Color backgroundColor) {
        super(4, r, name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     *
     * @param r
     *            the bounding box of the check box
     * @param name
     *            the field name
     * @param fieldFlags
     *            the field flags
	 * @param borderColor
	 *            the border color
	 * @param backgroundColor
	 *            the background color
     */
    public PdfFormCheckBox(PdfRect r, String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super(4, r, name, fieldFlags | 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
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
    public PdfFormCheckBox(String name, int fieldFlags, Color borderColor, Color backgroundColor) {
        super(4, name, fieldFlags | 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     *
     * @param r
     *            the bounding box of the check box
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
    public PdfFormCheckBox(PdfRect r, String name, Color borderColor, Color backgroundColor) {
        super(4, r, name, 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     *
     * @param name
     *            the field name
     * @param borderColor
     *            the border color
     * @param backgroundColor
     *            the background color
     */
    public PdfFormCheckBox(String name, Color borderColor, Color backgroundColor) {
        super(4, name, 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     *
     * @param r
     *            the bounding box of the check box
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
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super(4, r, name, alternateName, mappingName, 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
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
    public PdfFormCheckBox(String name, String alternateName, String mappingName, Color borderColor, Color backgroundColor) {
        super(4, name, alternateName, mappingName, 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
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
    public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags, Color borderColor,
            Color backgroundColor) {
        super(4, name, alternateName, mappingName, fieldFlags | 0, borderColor, backgroundColor);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     *
     * @param r
     *            the bounding box of the check box
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
     */
    public PdfFormCheckBox(PdfRect r, String name, String alternateName, String mappingName) {
        super(4, r, name, alternateName, mappingName, 0);
    }

    /**
     * Creates a new check box form field object with specified parameters.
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
    public PdfFormCheckBox(String name, String alternateName, String mappingName, int fieldFlags) {
        super(4, name, alternateName, mappingName, fieldFlags | 0);
    }

    /**
     * Creates a new check box form field object with specified parameters.
     * 
     * @param name
     *            the field name
     * @param alternateName
     *            the alternate field name
     * @param mappingName
     *            the mapping field name
     */
    public PdfFormCheckBox(String name, String alternateName, String mappingName) {
        super(4, name, alternateName, mappingName, 0);
    }

	/**
	 * Returns a copy of this check box form field.
	 */
	public Object clone()
	{
		return (PdfFormCheckBox)super.clone();
	}

	void readFromDict(PdfDict dict, EncodeContext context)
			throws IOException, PdfException
	{
		super.readFromDict(dict, context);

		PdfObject objAS = dict.getValue(new PdfName(""));
		if (!PdfNull.isNull(objAS))
		{
			String activeState = ((PdfName) objAS).getString();
			if(activeState.isEmpty())
				activeState = "Off";
			if(activeState.equalsIgnoreCase("Off"))
				value = "Off";
			else
				value = activeState;
		}

		//fall back to the appearance states
		if(!appearanceMap.isEmpty())
		{
			//try the state names in turn until one matches
			int curState = 0;
			PdfName[] stateNames = new PdfName[]{new PdfName(""), new PdfName(""), new PdfName("")};
			while(!matchAppearanceState(context, stateNames[curState++])
					&& curState <= 2)
				;
		}
	}

	void createAppearance(EncodeContext encodeContext, PdfRect bounds)
			throws IOException, PdfException
	{
		if (cachedAppearance == null)
		{
			PdfPen pen = new PdfPen();
			PdfBrush brush = new PdfBrush();
			if(borderColor != null)
				pen.strokeColor = new Color(borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue(), borderColor.getAlpha());
	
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
	
			if(backgroundColor != null)
				brush.fillColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), backgroundColor.getAlpha());
			PdfPoint center = new PdfPoint(bounds.width / 2f, bounds.height / 2f);
	
			PdfFont font = PdfFont.create(14,
					(int)(Math.min(bounds.width, bounds.height) / 2f - pen.width));
			fieldFont = font;
	
			PdfAppearanceStream normalAppearance = new PdfAppearanceStream(bounds);
	
			normalAppearance.rotation = getRotationForAppearance(encodeContext);
			normalAppearance.isFieldAppearance = true;

			// draw the appearance of state 1 with the mark
			if (borderColor != null || backgroundColor != null)
				normalAppearance.drawRect(bounds, (borderColor == null) ? null : pen,
						(backgroundColor == null) ? null : brush);
			double width = font.getWidth('4', 1);
			double height = font.getHeight();
			PdfBrush textBrush = (PdfBrush) brush.clone();

			normalAppearance.writeText(HuffmanTable.i(""), font, new PdfRect(
					center.x - width / 2f, center.y - height / 1.6, width, height),
					new PdfTextFormatter());

			brush = textBrush;
			addNormalAppearance(normalAppearance, 1);

			// appearance of state 0, without the mark
			PdfAppearanceStream offAppearance = new PdfAppearanceStream(bounds);
			offAppearance.rotation = getRotationForAppearance(encodeContext);
			offAppearance.isFieldAppearance = true;
			if (borderColor != null || backgroundColor != null)
				offAppearance.drawRect(bounds, (borderColor == null) ? null : pen,
						(backgroundColor == null) ? null : brush);

			addNormalAppearance(offAppearance, 0);
		}
	}

	/**
	 * Gets the child list of this check box form field, which only contains itself.
	 */
	public synchronized List getChildList()
	{
		ArrayList list = new ArrayList();
		list.add(this);
		return list;
	}
	
	void prepareAppearance(PdfStdDocument doc) throws IOException, PdfException
	{
		initAppearance(doc);
	}

}
