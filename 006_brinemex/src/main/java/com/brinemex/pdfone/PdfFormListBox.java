package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

/**
 * Represents a list box form field on a PDF.
 *
 */
public class PdfFormListBox extends PdfChoiceField
{
	// Constructors

    /**
     * Returns a non-terminal list box form field.
     *
     */
    PdfFormListBox()
    {
        super(0);
    }
    
	/**
	 * Returns a list box form field at the given location.
	 *
	 * @param rect Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 */
	public PdfFormListBox(PdfRect rect) 
	{
		super(0);
		setRect(rect);
	}
    
	/**
	 * Returns a list box form field with the given name. An automatic 
	 * default appearance is created for the field.
	 *
	 * @param name Name for the field
	 */
	public PdfFormListBox(String name) 
	{
		super(name, 0);
	}
	
	/**
	 * Returns a list box form field with the given name at the given 
	 * location. An automatic default appearance is created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
	 * 	field on the PDF page. 
	 * 
	 * @param name Name for the field
	 */
	public PdfFormListBox(PdfRect r, String name) 
	{
		super(r, name, 0);
	}
	
	/**
	 * Returns a list box form field with the given name and 
	 * flags. An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormListBox(String name, int flags) 
	{
		super(name, 0 | flags);
	}
	
	/**
	 * Returns a list box form field with the given name and 
	 * flags at the given location. An automatic default appearance is 
	 * created for the field.
	 *
	 * @param r Rectangle coordinates for the location of the 
     *  field on the PDF page. 
	 * 
	 * @param name Name for the field
	 * 
	 * @param flags Flags for the field
	 */
	public PdfFormListBox(PdfRect r, String name, int flags) 
	{
		super(r, name, 0 | flags);
	}

	/**
	 * Returns a list box form field with the given parameters. 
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
	public PdfFormListBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(name, alternateName, mappingName,
		0 | flags);
	}
	
	/**
	 * Returns a list box form field with the given parameters, 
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
	public PdfFormListBox(
		PdfRect r, 
		String name, 
		String alternateName,
		String mappingName,
		int flags) 
	{
		super(r, name, alternateName, mappingName,
		0 | flags);
	}
	
	/**
	 * Returns a list box form field with the given parameters. 
	 * An automatic default appearance is created for the field.
	 *
	 * @param name Name for the field
	 * 	
	 * @param alternateName Alternate name for the field
	 * 
	 * @param mappingName Mapping name for the field
	 */
	public PdfFormListBox(String name, String alternateName, 
		String mappingName) 
	{
		super(name, alternateName, mappingName,
		0);
	}
	
	/**
	 * Returns a list box form field with the given parameters, 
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
	public PdfFormListBox(PdfRect r, String name, String alternateName, 
		String mappingName) 
	{
		super(r, name, alternateName, mappingName, 0);
	}
	
	/**
	 * Returns a list box form field with the given name, 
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
	 */
	public PdfFormListBox(
		String name,
		int flags,
		Color borderColor,
		Color backgroundColor)
	{
		super(
			name, 0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given parameters. 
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
	 */
	public PdfFormListBox(
		String name, 
		String alternateName,
		String mappingName,
		int flags, 
		Color borderColor,
		Color backgroundColor) 
	{
		super(name, alternateName, mappingName,
		0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given parameters and 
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
	public PdfFormListBox(
		String name, 
		String alternateName,
		String mappingName,
		Color borderColor,
		Color backgroundColor) 
	{
		super(name, alternateName, mappingName,
		0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given 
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
	 */
	public PdfFormListBox(PdfRect r, String name, String alternateName, 
		String mappingName, int flags, Color borderColor, 
		Color backgroundColor)
	{
		super(r, name, alternateName, mappingName,
			0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given 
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
	public PdfFormListBox(PdfRect r, String name, String alternateName, 
		String mappingName, Color borderColor, 
		Color backgroundColor)
	{
		super(r, name, alternateName, mappingName,
			0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given 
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
	 */
	public PdfFormListBox(PdfRect r, String name, int flags, 
		Color borderColor, Color backgroundColor)
	{
		super(r, name, 0 | flags, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given 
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
	public PdfFormListBox(
		PdfRect r, 
		String name,
		Color borderColor,
		Color backgroundColor)
	{
		super(r, name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a list box form field with the given name and 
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
	public PdfFormListBox(
		String name,
		Color borderColor,
		Color backgroundColor)
	{
		super(
			name, 0, borderColor, backgroundColor);
	}
	
	/**
	 * Returns a clone of this object.
	 */
	public Object clone()
	{
		PdfFormListBox c = (PdfFormListBox)super.clone();

		return c;
	}
		
	// Properties

	/**
	 * Sets whether multiple items in the list can be selected or not.
     * 
     * @param multiselect <code>true</code> to support multiple selection
	 */
	synchronized public void setMultiselect(boolean multiselect)
	{
		super.setMultiselect(multiselect);
	}

	/**
	 * Sets the index of the topmost item that is displayed in the 
	 * list box.
	 * 
	 * @param topIndex The index of the item at the top of list box
	 */
	synchronized public void setTopIndex(int topIndex)
	{
		topItemIndex = topIndex;
	}
	
	/**
	 * Gets the index of the topmost item that is displayed in the 
	 * list box.
	 * 
	 * @return The index of the item displayed at the top of the list box
	 */
	synchronized public int getTopIndex()
	{
		return topItemIndex;
	}
	
	
	// Overridden methods
	
	synchronized public void setValues(List values)
	{
        super.setValues(values);
    }
    
	synchronized public List getSelectedValues()
	{
        return super.getSelectedValues();
    }
    
	synchronized public void removeItems(String[] items)
	{
       super.removeItems(items);
    }

	void buildAppearance(AppearanceContext ctx, PdfRect rect)
		throws IOException, PdfException
	{
        PdfTextFormatter fmt;

        // Build the appearance only if it does not exist yet.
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
		
		List displayValues = getDisplayValues();
		List list = selectedIndexes();
        h = h / Math.max(displayValues.size(), 1);
    	PdfFont f = font == null ? PdfFont.create("Arial", (int)h, 0) : font;
        h = f.getHeight();
    	font = f;

		// Add appearance stream
		normalAppearance = new PdfAppearanceStream(rect);
        normalAppearance.rotation = getRotationForAppearance(ctx);
        normalAppearance.writeRectContent(
            rect, borderColor == null ? null : pen, 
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

		// Iterate through strings
		for(int i = 0, s = displayValues.size(); i < s; i++)
		{
			String txt = (String)displayValues.get(i);
			PdfPoint pnt = new PdfPoint(pen.width, pen.width + i * h);
			
			// item's selection
			if(list.contains(new PdfInteger(i)))
			{
				PdfBrush bs = new PdfBrush();
				bs.fillColor = Color.GRAY;
				PdfRect frm = new PdfRect(pnt.x, pnt.y, w, h);
				PdfPen pe = null;
				normalAppearance.drawRect(frm, pe, bs);
			}
			
			// display text
			normalAppearance.writeText(txt, f, pnt, fmt);
		}
        if(normalAppearance.canvas.contentStream != null)
            normalAppearance.canvas.contentStream.write(ArithmeticIntegerDecoder.k("").getBytes());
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

		fieldDict.map.put(new PdfName(""), new PdfInteger(topItemIndex));
	}
}
