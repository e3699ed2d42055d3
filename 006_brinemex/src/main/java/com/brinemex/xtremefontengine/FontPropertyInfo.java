package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Encapsulates information about a font property: its name, type, value and
 * description.
 * 
 */
public class FontPropertyInfo {
	public String propertyName;

	public String propertyDescription;

	public Object propertyValue;

	public Class<?> propertyType;

	/**
	 * Gets the name of the property represented by an instance of this class.
	 * 
	 * @return The name of the property represented by an instance of this
	 *         class.
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Gets the description of the property represented by an instance of this
	 * class.
	 * 
	 * @return The description of the property represented by an instance of
	 *         this class.
	 */
	public String getPropertyDescription() {
		return propertyDescription;
	}

	/**
	 * Gets the actual value of the property represented by an instance of this
	 * class. The object returned by this method must be cast to the
	 * <code>PropertyType</code> to use it.
	 * 
	 * @return The actual value of the property represented by an instance of
	 *         this class.
	 * @see #getPropertyType
	 */
	public Object getPropertyValue() {
		return propertyValue;
	}

	void setPropertyValue(Object value) {
		this.propertyValue = value;
	}

	void setPropertyName(String name) {
		this.propertyName = name;
	}

	void setPropertyDescription(String description) {
		this.propertyDescription = description;
	}

	void setPropertyType(Class<?> type) {
		this.propertyType = type;
	}

	/**
	 * Gets the type of the property represented by an instance of this class.
	 * An <code>Object</code> returned from <code>getPropertyValue</code> must
	 * be cast to this type to use it.
	 * 
	 * @return The type of the property represented by an instance of this
	 *         class.
	 */
	public Class<?> getPropertyType() {
		return propertyType;
	}

	/**
	 * Initializes a new instance of the <code>FontPropertyInfo</code> class
	 * using information about the name, the type, the value, and the
	 * description of the property it represents.
	 * 
	 * @param propertyName
	 *            The name of the property represented by the
	 *            <code>FontPropertyInfo</code> instance.
	 * @param propertyType
	 *            The type of the property represented by the
	 *            <code>FontPropertyInfo</code> instance.
	 * @param propertyValue
	 *            The value of the property represented by the
	 *            <code>FontPropertyInfo</code> instance.
	 * @param propertyDescription
	 *            The description of the property represented by the
	 *            <code>FontPropertyInfo</code> instance.
	 */
	public FontPropertyInfo(String propertyName, Class<?> propertyType,
			Object propertyValue, String propertyDescription) {
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Gets a string representation of the FontPropertyInfo object.
	 * 
	 * @return A string representation of the FontPropertyInfo object
	 */
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(decodeString(""));
		strBuilder.append(propertyName);
		strBuilder.append(IllegalFormatException_.k(""));
		strBuilder.append(propertyType);
		strBuilder.append(decodeString(""));
		strBuilder.append(propertyValue);
		strBuilder.append(IllegalFormatException_.k(""));
		strBuilder.append(propertyDescription);
		return strBuilder.toString();
	}

	// XORs the characters with two alternating keys, starting from the end.
	public static String decodeString(String str) {
		char charArray[] = new char[str.length()];
		int i = charArray.length - 1;
	
		char k = (char) ((3 ^ 5) << 3 ^ 4);
	
		char j = (char) (5 << 4 ^ 1 << 1);
	
		for (; i >= 0; i--) {
			charArray[i] = (char) (str.charAt(i) ^ j);
			i--;
			if (i < 0)
				break;
			charArray[i] = (char) (str.charAt(i) ^ (char) k);
		}
	
		return new String(charArray);
	}

}
