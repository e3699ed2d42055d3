package com.brinemex.xtremefontengine;


/**
 * <code>FontPropertyInfo</code> gives information about the properties of a font.
 * 
 * 
 */
public class FontPropertyInfo {
	
	public  String propertyDescription ;
	public  String propertyName ;
	public  Class<?> propertyType ;
	public  Object propertyValue ;

	/*
	 * Decodes an encoded string by XOR-ing its characters from the end,
	 * alternating between two keys.
	 */
	static public String decodeString(String s) {
        
		char[] buf = new char[s.length()];
		for (int i = buf.length - 1; i >= 0; --i) {
			buf[i] = (char) (s.charAt(i--) ^ 5 ^ (2 ^ 5) << 4
			) ;
			if (i < 0) {
				break;
			}
			buf[i] = (char) (s.charAt(i) ^ (3 ^ 5) << 3 ^ (2 ^ 5)
			);
		}
		String result = new String(buf);
		return result;
    }

	// String-hiding helpers called under these names; they decode nothing and hand back their argument.
	static String decode(String s) {
		return s;
	}

	static String decodeKey(String s) {
		return s;
	}

	static String A(String s) {
		return s;
	}

	static String decodeText(String s) {
		return s;
	}

	static String unscramble(String s) {
		return s;
	}

	static String k(String s) {
		return s;
	}

	public FontPropertyInfo(String propertyName, Class<?> propertyType, Object propertyValue, String propertyDescription) {
		super();
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
		this.propertyDescription = propertyDescription;
	}
	
	/**
     * Returns the property name. E.g. "Units per Em".
	 */
	public String getPropertyName() {
		return propertyName;
	}
	
	/**
     * Returns the property type. E.g. String, Integer.
	 */
	public Class<?> getPropertyType() {
		return propertyType;
	}
	
	/**
     * Returns the property value. E.g. 2048.
	 */
	public Object getPropertyValue() {
		return propertyValue;
	}
	
	/**
     * Returns the property description. E.g. "Full name (key 4) is: Arial Bold. Version (key 5) is: Version 2.00".
	 */
	public String getPropertyDescription() {
		return propertyDescription;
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

	@Override
	public String toString() {
		return IllegalFormatException_.A("")+propertyName+_Arrays.A("")+propertyType+IllegalFormatException_.A("")+propertyValue
		+_Arrays.A("")+propertyDescription;
	}
}
