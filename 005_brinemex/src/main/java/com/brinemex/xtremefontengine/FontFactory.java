package com.brinemex.xtremefontengine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;

/**
 * This is a factory class for loading fonts and instantiating {@link IFont} objects.
 * Fonts can be loaded from the following sources:
 * 
 * <ul><li>Filesystem</li>
 * <li>ByteArray</li>
 * <li>Stream</li>
 * </ul>
 */
public abstract class FontFactory {

    /**
     * Validates the given font file and loads it from the filesystem.
     * @param fontFilePath Font file path
     * @return {@link IFont} object instance.
     * @throws IOException If the given font file cannot be read.
     * @throws XFEException If the given font file is not a valid font.
     */
	public static IFont load(File fontFilePath) throws java.io.IOException, XFEException
	{
		return loadFromSource(new FileFontSource(fontFilePath, WeakIdentityTable.i("")));
	}
	
	/**
     * Validates the given font file and loads it from the filesystem.
     * @param fontFilePath Font file path
     * @return {@link IFont} object instance.
     * @throws IOException If the given font file cannot be read.
     * @throws XFEException If the given font file is not a valid font.
	 */
	public static IFont load(String fontFilePath) throws java.io.IOException, XFEException
	{
		return loadFromSource(new FileFontSource(fontFilePath, FontPropertyInfo.decodeString("")));
	}
	
    /**
     * Validates the given font stream and loads a font from it.
     * @param fontStream Font stream
     * @return {@link IFont} object instance.
     * @throws IOException If the font data cannot be read.
     * @throws XFEException If the given data is not a valid font.
     */
	public static IFont load(InputStream fontStream) throws java.io.IOException, XFEException
	{
		XtremeFontEngine.initialize();
		return loadFromSource(new StreamFontSource(fontStream));
	}
	
    /**
     * Validates the given font stream and loads a font from it.
     * @param fontByteStream Font Byte stream
     * @return {@link IFont} object instance.
     * @throws IOException If the font data cannot be read.
     * @throws XFEException If the given data is not a valid font.
     */
	public static IFont load(ByteArrayInputStream fontByteStream) throws java.io.IOException, XFEException
	{
		XtremeFontEngine.initialize();
		byte[] fontByteBlock = new byte[fontByteStream.available()];
		fontByteStream.read(fontByteBlock, 0, fontByteBlock.length);
		return loadFromSource(new ByteArrayFontSource(fontByteBlock));
	}
	
    /**
     * Validates the given font bytes and loads a font from them.
     * @param fontByteArray Font Byte array
     * @return {@link IFont} object instance.
     * @throws IOException If the font data cannot be read.
     * @throws XFEException If the given data is not a valid font.
     */
	public static IFont load(byte[] fontByteArray) throws java.io.IOException, XFEException
	{
		XtremeFontEngine.initialize();
		return loadFromSource(new ByteArrayFontSource(fontByteArray));
	}

	private static IFont loadFromSource(FontDataReader dr) throws IOException,
			XFEException {
		InputStream fontFactoryStream = null;
		
		try {
			Class myClass = FontFactory[].class.getComponentType();
			
			Object fontFactoryResource = myClass.getClassLoader()
					.getResourceAsStream(FontPropertyInfo.decodeString(""));
			
			fontFactoryStream = ((InputStream)(fontFactoryResource));

			String fontClassName;

			BufferedReader reader = new BufferedReader(new InputStreamReader(fontFactoryStream));

			// each line of the resource names a font implementation to try
			while ((fontClassName = reader.readLine()) != null) {
				try {
					
					IFont font = (IFont)(Class.forName(fontClassName)).newInstance();
					
					if(dr != null && dr.length() >= 0) {
						dr.seek(0);
						
						if (font.check(dr))	{
							return font;
						}
					}
					
				} catch (ClassNotFoundException e) {
					throw new XFEException(Messages.getString(WeakIdentityTable.i("")));
				} catch (IllegalAccessException e) {
					throw new XFEException(Messages.getString(FontPropertyInfo.decodeString("")));
				} catch (InstantiationException e) {
					throw new XFEException(Messages.getString(WeakIdentityTable.i("")));
				}
			}
		} finally {
			if (fontFactoryStream != null) {
				fontFactoryStream.close();
			}
		}

		dr.close();
		throw new XFEException(Messages.getString(FontPropertyInfo.decodeString("")));
	}

	public static String decodeString(String encoded) {
		int size = encoded.length();
		char[] custom = new char[size];
		int key1 = 0x71;
		int i = size - 1;
		int key0 = 0x37;
		while (i >= 0) {
			custom[i] = (char) (encoded.charAt(i--) ^ key0);
			if (i < 0)
				break;
			custom[i] = (char) (encoded.charAt(i--) ^ key1);
		}
		return new String(custom);
	}
}
