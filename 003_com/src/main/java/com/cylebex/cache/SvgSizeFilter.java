package com.cylebex.cache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 *  A filter to get the size of an SVG from its top-level svg element's
 * height and width attributes. The filter does not add height and 
 * width attributes if they do not exist. Instead it sets "width" and
 * "height" fields of the class. SVG image elements without a
 * preserveAspectRatio attribute get one with the value "none".
 */
public final class SvgSizeFilter extends XMLFilterImpl {	
	
	ArrayList elements;
	private int height = 0;
	private int width = 0;
	private int aspectAddedCount = 0;
	private OutputStream output;

	public SvgSizeFilter ()
	{
		super ();
	}
	
	public SvgSizeFilter (File destPath)
	{

		SAXTransformerFactory factory;
		TransformerHandler handler;
		
		try 
		{
			factory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
			handler = factory.newTransformerHandler(); 
			
			output = new BufferedOutputStream (new FileOutputStream (destPath));
		} 
		catch (TransformerConfigurationException e) 
		{
			throw new RuntimeException(e);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);			
		}
		
		handler.setResult(new StreamResult (output));
		this.setContentHandler(handler);
		
	}
	
	public final void startElement (String uri, String 
		localName, String qName, Attributes atts) throws  SAXException {
        AttributesImpl newAtts = null;
        // Only image elements in the SVG namespace are matched; an image element without a
        // namespace keeps its attributes unchanged.
        if ("image".equals (localName) && SVG_NAMESPACE.equals (uri)) {
			boolean hasPreserveAspect =
				hasAttribute (atts, "preserveAspectRatio");
			if (!hasPreserveAspect) {
				newAtts = new AttributesImpl (atts);
				// The attribute is added with no namespace, so hasAttribute finds it by local name
				// like any attribute from the source.
				newAtts.addAttribute ("", "", "preserveAspectRatio", "string", "none");
				atts = newAtts;
				aspectAddedCount++;
			}					
		} else if (height == 0 && SVG_ELEMENT.equals(localName)) {			
			boolean hasHeight = hasAttribute(atts, "height");
			if (hasHeight) {
				// A width is read only when a height attribute is present, so an svg element with
				// only a width leaves both values at zero.
				height = parseLength(atts.getValue("", "height"));
				if (hasAttribute(atts, "width"))
				{
					width = parseLength(atts.getValue ("", "width"));
				}

			}

		}
		super.startElement (uri, localName, qName, atts);

	}
	
	/**
	 * Units are accepted but not converted; for example "12.6cm" gives 13 and "50%" gives 50,
	 * while any value that does not match the pattern gives 0.
	 */
	private static int parseLength (String length) {
		Pattern p = 
			Pattern.compile("([\\+|-]?\\d+(\\.\\d+)?)" + "\\s*(em|ex|px|in|cm|mm|pt|pc|%)?\\s*");
		Matcher m = p.matcher (length);
		if (m.matches()) {
			String num = m.group (1);
			try {
				return (int) Math.round(Double.parseDouble(num));
			} catch (NumberFormatException nfe)	{
				return 0;
			}
		} else {
			return 0;
		}
		
	}
	
	private static boolean hasAttribute (Attributes atts, String name) {
		// Attributes are matched on local name only, so a namespaced attribute with the same local
		// name also counts.
		int length = atts.getLength();
		for (int i = 0; i < length; i++) {
			String attrName = atts.getLocalName(i);
			if (name.equals(attrName)) {
				return true;
			}
		}
		return false;
	}
	
    public final void close () 
    {
	    	// The no-argument constructor never opens an output stream, so close does nothing for
	    	// filters created that way.
	    	if ( output != null ) {	
	    		try 
	    		{
	    			output.close();
	    		} 
	    		catch (IOException e) 
	    		{
	    			throw new RuntimeException(e);
	    		}
	    	}
    }
	
	/**
	 * Retrieve the computed height
	 * @return int height
	 */
	public final int getHeight() 
	{
		return height;
	}
	
	/**
	 * Retrieve computed width
	 * @return
	 */
	public final int getWidth ()
	{
		return width;
	}

	/**
	 * Set the compute height
	 * @param height
	 * @return
	 */
	public final int setHeight (int height)
	{
		this.height = height;
		return height;
	}

	/**
	 * Set the computed width
	 * @param width
	 * @return
	 */
	public final int setWidth (int width)
	{
		this.width = width;
		return width;
	}
	
	/**
	 * Confirm if size properties are set
	 * @return
	 */
	public final boolean isSized ()
	{
		// Both sizes must be positive, so a zero width from a missing attribute counts as unsized.
		if (this.width > 0 && this.height > 0)
		   return true;
		return false;
	}
	
		
	private final static String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
	private final static String SVG_ELEMENT = "svg";
} // SvgSizeFilter
