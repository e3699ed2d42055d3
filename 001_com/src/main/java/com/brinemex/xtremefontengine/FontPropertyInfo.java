package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * An instance of FontPropertyInfo is used to store font related properties
 */

public class FontPropertyInfo
{
  public String propertyName;
  public Object propertyValue;
  public Class<?> propertyType;
  public String propertyDescription;
  
	/**
	 * @return String representation of a FontPropertyInfo object
	 */
  public String toString()
  {
    return IllegalFormatException_.D("") + propertyName + decodeString("") + propertyType + IllegalFormatException_.D("") + propertyValue + decodeString("") + propertyDescription;
  }

  /**
   * @param propertyName
   *            the propertyName of the FontPropertyInfo
   * @param propertyType
   *            the data type of the propertyValue stored in the
   *            FontPropertyInfo
   * @param propertyValue
   *            the Object that represents the propertyValue of the
   *            FontPropertyInfo
   * @param propertyDescription
   *            the description of the property
   */
  public FontPropertyInfo(String propertyName, Class<?> propertyType, Object propertyValue,
					String propertyDescription)
  {
    this.propertyName = propertyName;
    this.propertyType = propertyType;
    this.propertyValue = propertyValue;
    this.propertyDescription = propertyDescription;
  }

  /**
	 * Setter method to set the property description of the font property.
	 * 
	 * @param description
	 *            The property description
	 * 
	 */
  void setPropertyDescription(String description)
  {
    propertyDescription = description;
  }

  /**
	 * Setter method to set the property value of the font property.
	 * 
	 * @param value
	 *            The property value
	 * 
	 */
  void setPropertyValue(Object value)
  {
    propertyValue = value;
  }

  /**
	 * Getter method to retrieve the property description of the font property.
	 * 
	 * @return Returns the property description.
	 */
  public String getPropertyDescription()
  {
    return propertyDescription;
  }

	/**
	 * Setter method to set the property name of the font property.
	 * 
	 * @param name
	 *            The property name
	 * 
	 */
  void setPropertyName(String name)
  {
    propertyName = name;
  }

  /**
	 * Getter method to retrieve the property type of the font property.
	 * 
	 * @return Returns the property type.
	 */
  public Class<?> getPropertyType()
  {
    return propertyType;
  }

  /**
	 * Getter method to retrieve the property value of the font property.
	 * 
	 * @return Returns the property value.
	 */
  public Object getPropertyValue()
  {
    return propertyValue;
  }

	/**
	 * Setter method to set the property type of the font property.
	 * 
	 * @param type
	 *            The property type
	 * 
	 */
  void setPropertyType(Class<?> type)
  {
    propertyType = type;
  }

	/**
	 * Getter method to retrieve the property name of the font property.
	 * 
	 * @return Returns the property name.
	 */
  public String getPropertyName()
  {
    return propertyName;
  }

  /**
   * Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
   */
  public static String decodeString(String str)
  {
    int low = (2 << 3) ^ 2;
    int high = (4 << 3) ^ 5;
    int strLen = str.length();
    char[] decodedStrChar = new char[strLen];
    for (int i = strLen - 1; i >= 0; i--)
    {
      decodedStrChar[i] = (char)(str.charAt(i) ^ high);
      if (--i < 0)
        break;
      decodedStrChar[i] = (char)(str.charAt(i) ^ low);
    }
    return new String(decodedStrChar);
  }

}
