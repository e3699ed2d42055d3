package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import net.sf.retrotranslator.runtime.java.lang._String;

/**
  * A <code>FontPropertyInfo</code> object is used to store information about properties of a
  * font, such as the name and value of the property, in the form of a name-value pair.
  *
  * @see com.brinemex.xtremefontengine.ICFFFont
  */
public class FontPropertyInfo {
	/**
	 * String representation of the name of the property.
	 */
	public String propertyName;
	/**
	 * Object representation of the value of the property.
	 */
	public Object propertyValue;
	/**
	 * Class specifying the type of property.
	 */
	public Class<?> propertyType;
	/**
	 * String representation describing the property.
	 */
	public String propertyDescription;
	
	public static String unscramble(String source) {
		int i, pos = source.length();
		char[] decoded = new char[pos];
		for (i = pos - 1; i >= 0; i--) {
			decoded[i] = (char)(source.charAt(i)^4^3<<3);
			if (--i < 0)
				break;
			decoded[i] = (char)(source.charAt(i)^11^4<<4);
		}
		return new String(decoded);
	}

	/**
	 * Sets a new description for the property.
	 * @param propertyDescription  String representation describing the property.
	 */
	void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Returns a
	 * <code>FontPropertyInfo</code> object initialized with the
	 * specified <code>propertyName</code>, <code>propertyValue</code>,
	 * <code>propertyType</code> and <code>propertyDescription</code>.
	 * 
	 * @param propertyName  String representation of the name of the property.
	 * @param propertyValue  Object representation of the value of the property.
	 * @param propertyType  Class specifying the type of property.
	 * @param propertyDescription  String representation describing the property.
	 * @see java.lang.Object
	 */
	public FontPropertyInfo(String propertyName, Class<?> propertyType,
			Object propertyValue, String propertyDescription) {
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Sets a new value for this property.
	 * @param propertyValue  Object representation of the value of the property.
	 * @see java.lang.Object
	 */
	void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}

	/**
	 * Returns The name of the property.
	 * @return	the propertyName
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Returns the value of the property
	 * @return	the propertyValue
	 */
	public Object getPropertyValue() {
		return propertyValue;
	}
	
	public String toString() {
		return AbstractCollection.d("") + propertyName +
			_String.d("") + propertyType +
			AbstractCollection.d("") + propertyValue +
			_String.d("") + propertyDescription;
	}
	
	/**
	 * Returns the type of the property.
	 * @return	the propertyType
	 */
	public Class<?> getPropertyType() {
		return propertyType;
	}
	
	void setPropertyType(Class<?> propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * @param propertyName    String representation of the name of the property.
	 */
	void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Returns a description of the property.
	 * @return	the propertyDescription	
	 */
	public String getPropertyDescription() {
		return propertyDescription;
	}

}
