/*
 * Bundles one font property as four public fields: name, type, value and description. They are set
 * together by the constructor and can be changed later through package-private setters. A static
 * helper decodes strings by XOR with two alternating keys.
 */
package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;

/**
 * Contains information about a font property.
 */
public class FontPropertyInfo {

	public String propertyName;
	public Class<?> propertyType;
	public Object propertyValue;
	public String propertyDescription;

	public FontPropertyInfo(String propertyName, Class<?> propertyType, Object propertyValue, String propertyDescription){
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}
	/**
	 * @return Description of the property
	 */
	public String getPropertyDescription() {
		return propertyDescription;
	}
	/**
	 * @return Name of the property
	 */
	public String getPropertyName() {
		return propertyName;
	}
	/**
	 * @return Value of the property
	 */
	public Object getPropertyValue() {
		return propertyValue;
	}
	/**
	 * @return Class of property type
	 */
	public Class<?> getPropertyType() {
		return propertyType;
	}

	void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	void setPropertyType(Class<?> propertyType) {
		this.propertyType = propertyType;
	}

	void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}

	void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	/**
	 * Appends the four fields in the order name, type, value, description, with a separator string
	 * from a helper call before each one. StringBuffer writes a null field as the text "null"
	 * instead of failing.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(IllegalFormatException_.i("")); //$NON-NLS-1$
		sb.append(propertyName); 
		sb.append(WeakIdentityTable.i("")); //$NON-NLS-1$
		sb.append(propertyType); 
		sb.append(IllegalFormatException_.i("")); //$NON-NLS-1$
		sb.append(propertyValue); 
		sb.append(WeakIdentityTable.i("")); //$NON-NLS-1$
		sb.append(propertyDescription);
		return sb.toString();
	}

	/**
	 * Works from the last character backwards, XORing it with 0x78, then the one before it with
	 * 0x10, and so on alternately. For length 3, index 2 uses 0x78, index 1 uses 0x10 and index 0
	 * uses 0x78 again. The output always has the input's length.
	 */
	public static String decodeString( String encoded ) {
		int size = encoded.length();
		char[] custom = new char[size];
		int i = size - 1;
		int key1 = 0x78;
		int key2 = 0x10;
		while( i >= 0 ) {
			custom[i] = (char)( encoded.charAt(i--) ^ key1 );
			if( i < 0 ) break;
			custom[i] = (char)( encoded.charAt(i--) ^ key2 );
		}
		return new String(custom);
	}
}
