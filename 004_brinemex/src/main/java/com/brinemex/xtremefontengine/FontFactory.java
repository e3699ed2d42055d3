package com.brinemex.xtremefontengine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.retrotranslator.runtime.java.util.IllegalFormatException_;
import net.sf.retrotranslator.runtime.java.util._Arrays;

/** Factory class. Instantiates and returns an object of an implementing class
  * of IFont based on the loaded font. Please refer IFont.
  *   
  * @see com.brinemex.xtremefontengine.IFont
  */
public abstract class FontFactory {
	
	// Cached component class, used to reach the class loader
	static Class factoryClass;
	
	/** Detects the font type and returns an instance of appropriate class that 
	 * implements the <code>IFont</code> interface. 
	 * 
	 * @param fontFilePath The font file to be loaded.
	 * @throws IOException The font could not be read.
	 * @throws XFEException The font file is not a supported format.
	 * @see com.brinemex.xtremefontengine.IFont
	 */
	public static IFont load(String fontFilePath) throws IOException, XFEException {
		RandomAccessStream fileReader = new FilePathSource(fontFilePath, decodeString(""));
		return detectFont(fileReader);
	}

	/** Detects the font type based on the data in the buffer
	 * and returns an instance of appropriate class that 
	 * implements the <code>IFont</code> interface. 
	 */
	public static IFont load(ByteArrayInputStream fontByteStream) throws IOException, XFEException {
		XtremeFontEngine.checkCallerStack();
		int len = fontByteStream.available();
		byte buf[] = new byte[len];
		fontByteStream.read(buf, 0, len);
		RandomAccessStream fileReader = new ByteArrayFontReader(buf);
		return detectFont(fileReader);
	}

	/** Detects the font type based on the data in the file and returns an instance
	 * of appropriate class that implements the <code>IFont</code> interface. 
	 * 
	 * @param fontFilePath The font file to be loaded.
	 * @throws IOException The font could not be read.
	 * @throws XFEException The font file is not a supported format.
	 * @see com.brinemex.xtremefontengine.IFont
	 */
	public static IFont load(File fontFilePath) throws IOException, XFEException {
		RandomAccessStream fileReader = new FilePathSource(fontFilePath, decodeString(""));
		return detectFont(fileReader);
	}
	
	/** Detects the font type based on the data in the input stream and returns an instance
	 * of appropriate class that implements the <code>IFont</code> interface.
	 * 
	 * @param fontStream The font stream to be loaded.
	 * @throws IOException The font could not be read.
	 * @throws XFEException The font stream is not a supported format.
	 * @see com.brinemex.xtremefontengine.IFont
	 */
	public static IFont load(InputStream fontStream) throws IOException, XFEException {
		XtremeFontEngine.checkCallerStack();
		RandomAccessStream fileReader = new StreamFontReader(fontStream);
		return detectFont(fileReader);
	}

	/** Detects the font type using the byte array and returns an instance
	 * of appropriate class that implements the <code>IFont</code> interface. <br>
	 * 
	 * @param fontByteArray The font byte array to be loaded.
	 * @throws IOException The font could not be read.
	 * @throws XFEException The font byte array is not a supported format.
	 * @see com.brinemex.xtremefontengine.IFont
	 */
	public static IFont load(byte[] fontByteArray) throws IOException, XFEException {
		XtremeFontEngine.checkCallerStack();
		byte[] bytes = fontByteArray;
		RandomAccessStream fileReader = new ByteArrayFontReader(bytes);
		return detectFont(fileReader);
	}
	
	/* Tries each font class listed in the bundled resource and returns the first
	 * one that accepts the source. */
	private static IFont detectFont(RandomAccessStream source)
			throws IOException, XFEException {
		InputStream fontTypesStream=null;
		String lineRead=null;
		IFont obj = null;
		try {
			fontTypesStream = (factoryClass==null?(factoryClass=new FontFactory[0].getClass().getComponentType()):factoryClass).getClassLoader().getResourceAsStream(decodeString(IllegalFormatException_.m("")));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fontTypesStream));
			while ((lineRead = bufferedReader.readLine()) != null) {
				try {
					obj = (IFont) Class.forName(lineRead).newInstance();
				} catch (ClassNotFoundException e) {
					throw new XFEException(MessageCatalog.getString(decodeString(_Arrays.m(""))));
				} catch (IllegalAccessException e) {
					throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
				} catch (InstantiationException e) {
					throw new XFEException(MessageCatalog.getString(decodeString(_Arrays.m(""))));
				}
				if (source != null && source.length() >= 0) {
					source.seek(0);
					if (obj.check(source) == true) {
						return obj;
					}
				}
			}
		} finally {
			if (fontTypesStream != null) fontTypesStream.close();
		}
		source.close();
		throw new XFEException(MessageCatalog.getString(decodeString(IllegalFormatException_.m(""))));
	}

	// Undoes a character-wise XOR, alternating two keys from the last character backwards
	public static String decodeChars(String s)
	{
		int spareKey = 0x20;
		int length = s.length();
		char ac[] = new char[length];
		int k = length - 1;
		while (k >= 0)
		{
			ac[k] = ((char)(s.charAt(k) ^ 0x77));
			k--;
			if (k < 0)
				break;
			ac[k] = ((char)(s.charAt(k) ^ 0x65));
			k--;
		}
		return new String(ac);
	}

	
	// Undoes a character-wise XOR, alternating two keys from the last character backwards
	public static String decodeString(String s)
	{
		int spareKey = 0x43;
		int length = s.length();
		char ac[] = new char[length];
		int k = length - 1;
		while (k >= 0)
		{
			ac[k] = ((char)(s.charAt(k) ^ 0x24));
			k--;
			if (k < 0)
				break;
			ac[k] = ((char)(s.charAt(k) ^ 0x5e));
			k--;
		}
		return new String(ac);
	}

}
