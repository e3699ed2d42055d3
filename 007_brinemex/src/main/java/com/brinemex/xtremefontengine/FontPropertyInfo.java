package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Provides basic information about a font property accessible via
 * <code>IFont</code> interface. Consists of property name, description
 * and the type of value contained in the property.
 * 
 */
public class FontPropertyInfo {

	/**
	 * Indicates the name of the font property.
	 */
	public String propertyName;

	/**
	 * Indicates the type of the value of the font property.
	 */
	public Class<?> propertyType;

	/**
	 * Indicates the value of the property.
	 */
	public Object propertyValue;

	/**
	 * Indicates the description of the property.
	 */
	public String propertyDescription;

	/**
	 * Constructor of the class. Initializes the object with all the property
	 * values supplied.
	 * 
	 * @param propertyName - Name of the font property.
	 * @param propertyValueType - Type of the value of the font property.
	 * @param propertyValue - Value of the font property.
	 * @param propertyDescription - Description of the font property.
	 */
	public FontPropertyInfo(String propertyName, Class<?> propertyValueType,
			Object propertyValue, String propertyDescription) {
		super();
		this.propertyName = propertyName;
		this.propertyType = propertyValueType;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Gets type of the value of the font property.
	 * 
	 * @return Returns the type of the value of the font property.
	 */
	public Class<?> getPropertyType() {
		return propertyType;
	}

	/**
	 * Sets type of the value of the font property.
	 * 
	 * @param propertyType - Type of the value of the font property.
	 */
	void setPropertyType(Class<?> propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * Gets the description of the font property.
	 * 
	 * @return The description of the font property.
	 */
	public String getPropertyDescription() {
		return this.propertyDescription;
	}

	/**
	 * Gets name of the font property.
	 * 
	 * @return Name of the font property.
	 */
	public String getPropertyName() {
		return this.propertyName;
	}

	/**
	 * Sets description of the font property.
	 * 
	 * @param propertyDescription - The description of the font property.
	 */
	void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Sets name of the font property.
	 * 
	 * @param propertyName - Name of the font property.
	 */
	void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Sets value of the font property.
	 * 
	 * @param propertyValue - Value of the font property.
	 */
	void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}

	/**
	 * Gets value of the font property.
	 * 
	 * @return the value of the font property.
	 */
	public Object getPropertyValue() {
		return this.propertyValue;
	}

	/**
	 * Returns a string representation of the font property. Lists out all the
	 * property values of the font property.
	 * 
	 * @return A string representation of the font property.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(FormatterClosedException_.G("")).append(propertyName)
				.append(WeakIdentityTable.G("")).append(
						propertyType).append(FormatterClosedException_.G(""))
				.append(propertyValue).append(WeakIdentityTable.G(""))
				.append(propertyDescription);
		return strBuf.toString();
	}

	/**
	 * decodes the string passed
	 * @param data - buffer to be decoded
	 * @return decoded string
	 */
	public static String decodeString(String data) {
		int keyword1 = (3 ^ 5) << 3 ^ 3;
		int keyword2 = (3 ^ 5) << 3 ^ 1;
		int length = data.length();
		char[] decodeData = new char[length];
		// characters are XORed alternately with keyword2 and keyword1,
		// starting from the last one
		int i = length - 1;
		while (i >= 0) {
			decodeData[i] = (char) (data.charAt(i) ^ keyword2);
			i--;
			if (i < 0) {
				break;
			}
			decodeData[i] = (char) (data.charAt(i) ^ keyword1);
			i--;
		}
		String decodeStr = new String(decodeData);
		return decodeStr;
	}
}
