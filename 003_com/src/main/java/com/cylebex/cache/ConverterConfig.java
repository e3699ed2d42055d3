package com.cylebex.cache;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Svg Converter Configuration, parses the XML Node for the configuration
 * and sets the data members
 * 
 */
final public class ConverterConfig
{
	
	/** Number of Instances to initialize */
	private int numOfInstances = 5;
	
	/** Encoding  to use for creating the  converterOutput file for the svg converter */
	private String encoding = "UTF-8";
	
	/** Maximum timeout value in seconds for the conversion to finish */
	private int convMaxTimeout = 300; 
		
	/** Number of times an instance is used after which it will be 
	 recycled */
	private int usageLimit = 50;
	
	/** Used to add some randomness in deciding the recycling of the converter instance */
	private int usageCountRand = 5;

	/** Timeout for starting up the converter instance in seconds */
	private int bootTimeout = 30;

	/**
	 * Reads the XML root node and parses the children within
	 * and sets the appropriate values
	 * @param doc
	 */	
	public final void loadConfig (Document doc)
	{
		Element root = doc.getDocumentElement ();
		NodeList nodes = root.getChildNodes ();
		
		for (int i = 0; i < nodes.getLength (); i++)
		{
			Node curr = nodes.item (i);
			
			int nodeType = curr.getNodeType (); 
			
			// Only element children of the root are read; text and comment nodes in between are
			// skipped.
			if (nodeType == Node.ELEMENT_NODE)
			{
				String name = curr.getNodeName ();
				
				// A value that is not a whole number makes Integer.parseInt throw, and settings
				// read before it have already been applied.
				String textContents = curr.getTextContent (); 
				
				if (name != null)
				{	
					if ("numOfInstances".equals (name))
					{
						numOfInstances = Integer.parseInt (textContents);
					}
					else if ("convMaxTimeout".equals (name))
					{
						convMaxTimeout = Integer.parseInt (textContents);
					}
					else if ("usageCount".equals (name))
					{
						// The element is named usageCount in the file but fills usageLimit.
						usageLimit = Integer.parseInt (textContents);
					}
					else if ("usageCountRand".endsWith (name))
					{
						// endsWith is used, so any element name that is a suffix of
						// "usageCountRand" also sets this value.
						usageCountRand = Integer.parseInt (textContents);
					}
					else if ("bootTimeout".endsWith (name))
					{
						// The suffix match here also catches element names such as "Timeout" or
						// "out".
						bootTimeout = Integer.parseInt (textContents);
					}
				}
			}
		}
	}

	/**
	 * @return the numOfInstances
	 */
	public final int getNumOfInstances ()
	{
		return numOfInstances;
	}

	/**
	 * @return the encoding
	 */
	public final String getEncoding ()
	{
		return encoding;
	}

	/**
	 * @return the convMaxTimeout
	 */
	public final int getConvMaxTimeout ()
	{
		return convMaxTimeout;
	}

	/**
	 * @return the usageLimit
	 */
	public final int getUsageLimit ()
	{
		return usageLimit;
	}

	/**
	 * @return the usageCountRand
	 */
	public final int getUsageCountRand ()
	{
		return usageCountRand;
	}

	/**
	 * @return the bootTimeout
	 */
	public final int getBootTimeout ()
	{
		return bootTimeout;
	}
}
