package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.util._Arrays;

/** Information describing a font property: its name, type, value and description.
  */
public class FontPropertyInfo{
	/* Name of the property for which this object holds the value */
	public String propertyName;
	
	/** Value of the font property */
	public Object propertyValue=null;
	
	/* Type of property (data type of the value) for which this object holds the value */
	public Class<?> propertyType=null;
	
	/* Brief description of the property for which this object holds the value */
	public String propertyDescription;

	//Constructor
	public FontPropertyInfo(String name,Class<?> type,Object value, String propertyDescription)
	{
		this.propertyName=name;
		this.propertyType=type;
		this.propertyValue=value;
		this.propertyDescription=propertyDescription;		
	}
	
	public  String toString() 
	{
		return new StringBuffer(decodeText(AbstractCollection.m("")))
			.append(propertyName)
			.append(decodeText(_Arrays.m("")))
			.append(propertyType)
			.append(decodeText(AbstractCollection.m("")))
			.append(propertyValue)
			.append(decodeText(_Arrays.m("")))
			.append(propertyDescription)
			.toString();
	}
	//Set methods
	void setPropertyDescription(String propertyDescription) 
	{
		this.propertyDescription = propertyDescription;
	}
	void setPropertyName(String propertyName) 
	{
		this.propertyName = propertyName;
	}
	void setPropertyType(Class<?> propertyType) 
	{
		this.propertyType = propertyType;
	}
	void setPropertyValue(Object propertyValue) 
	{
		this.propertyValue = propertyValue;
	}
	// Get methods
	public String getPropertyDescription() 
	{
		return propertyDescription;
	}
	public String getPropertyName() 
	{
		return propertyName;
	}
	public Object getPropertyValue() 
	{
		return propertyValue;
	}
	public Class<?> getPropertyType() 
	{
		return propertyType;
	}
	
	// Undoes a character-wise XOR, alternating two keys from the last character backwards
	public static String decodeValue(String s)
	{
		int spareKey = 0x39;
		int length = s.length();
		char ac[] = new char[length];
		int k = length - 1;
		while (k >= 0)
		{
			ac[k] = ((char)(s.charAt(k) ^ 0x25));
			k--;
			if (k < 0)
				break;
			ac[k] = ((char)(s.charAt(k) ^ 0x49));
			k--;
		}
		return new String(ac);
	}
	
	// Undoes a character-wise XOR, alternating two keys from the last character backwards
	public static String decodeText(String s)
	{
		int spareKey = 0x70;
		int length = s.length();
		char ac[] = new char[length];
		int k = length - 1;
		while (k >= 0)
		{
			ac[k] = ((char)(s.charAt(k) ^ 0x31));
			k--;
			if (k < 0)
				break;
			ac[k] = ((char)(s.charAt(k) ^ 0x53));
			k--;
		}
		return new String(ac);
	}
}
