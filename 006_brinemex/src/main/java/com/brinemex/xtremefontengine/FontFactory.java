package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Creates <code>IFont</code> objects by loading font data from byte data in different forms.
 * 
 */
public abstract class FontFactory {

	/**
	 * Creates a font object from input stream of font data. <br>
	 * 
	 * @param fontByteStream
	 *            The input stream of bytes representing the font data (as read by
	 *            <code>java.io.ByteArrayInputStream</code> objects.
	 * @return The newly constructed font object from the data.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the font data.
	 * @throws XFEException
	 *             Thrown if the font data cannot be recognized.
	 */
	public static IFont load(java.io.ByteArrayInputStream fontByteStream)
			throws java.io.IOException, XFEException {
		XtremeFontEngine.ensureInitialized();
		byte fontByteArray[] = new byte[fontByteStream.available()];
		fontByteStream.read(fontByteArray, 0, fontByteArray.length);
		RandomAccessData dataInput = new ByteArrayRandomAccessData(fontByteArray);
		return FontFactory.detectFont(dataInput);
	}

	// Tries each font class listed in a bundled resource until one accepts the data.
	private static IFont detectFont(RandomAccessData dataInput) throws java.io.IOException,
			XFEException {
		IFont font = null;
		InputStream is = null;
		try {
			is = FontFactory.class
					.getClassLoader()
					.getResourceAsStream(
							AbstractCollection.k(""));
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String entry;
			while ((entry = br.readLine()) != null) {
				try {
					font = (IFont) (Class.forName(entry).newInstance());
					if (dataInput != null && dataInput.length() >= 0) {
						dataInput.seek(0);
						if (font.check(dataInput)) {
							return font;
						}
					}
				} catch (ClassNotFoundException e) {
					throw new XFEException(
							ExceptionMessages.getString(AbstractCollection.k("")));
				} catch (IllegalAccessException e) {
					throw new XFEException(
							ExceptionMessages.getString(AbstractCollection.k("")));
				} catch (InstantiationException e) {
					throw new XFEException(
							ExceptionMessages.getString(AbstractCollection.k("")));
				}
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		dataInput.close();
		throw new XFEException(
				ExceptionMessages.getString(AbstractCollection.k("")));
	}

	/**
	 * Creates a font object from data in the specified font file. <br>
	 * 
	 * @param fontFilePath
	 *            The font file containing the font data.
	 * @return The newly constructed font object from the font file data.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the font data.
	 * @throws XFEException
	 *             Thrown if the font data cannot be recognized.
	 */
	public static IFont load(java.io.File fontFilePath)
			throws java.io.IOException, XFEException {
		return detectFont(new FileRandomAccessData(fontFilePath, AbstractCollection.k("")));
	}

	/**
	 * Creates a font object from data in the specified font file. <br>
	 * 
	 * @param fontFilePath
	 *            A string containing the full path or relative path of the name of the font
	 *            file containing the font data.
	 * @return The newly constructed font object from the font file data.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the font data.
	 * @throws XFEException
	 *             Thrown if the font data cannot be recognized.
	 */
	public static IFont load(String fontFilePath) throws java.io.IOException,
			XFEException {
		return detectFont(new FileRandomAccessData(fontFilePath, AbstractCollection.k("")));
	}

	/**
	 * Creates a font object from the specified input stream of font data. <br>
	 * 
	 * @param fontStream
	 *            The input stream containing the font data.
	 * @return The newly constructed font object from the data in the input
	 *         stream.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the font data.
	 * @throws XFEException
	 *             Thrown if the font data cannot be recognized.
	 */
	public static IFont load(java.io.InputStream fontStream)
			throws java.io.IOException, XFEException {
		XtremeFontEngine.ensureInitialized();
		return detectFont(new StreamRandomAccessData(fontStream));
	}

	/**
	 * Creates a font object from the specified byte buffer. <br>
	 * 
	 * @param fontByteArray
	 *            The buffer containing the font data.
	 * @return The newly constructed font object from the data in the buffer.
	 * @throws IOException
	 *             Thrown if an I/O error occurs while reading the font data.
	 * @throws XFEException
	 *             Thrown if the font data cannot be recognized.
	 */
	public static IFont load(byte[] fontByteArray)
			throws java.io.IOException, XFEException {
		XtremeFontEngine.ensureInitialized();
		RandomAccessData dataInput =
			new ByteArrayRandomAccessData(fontByteArray);
		return FontFactory.detectFont(dataInput);
	}

    // XORs the characters with two alternating keys, starting from the end.
    public static String decodeString(String str){
        char charArray[] = new char[str.length()];
        int i = charArray.length - 1;
    	char k = (char)(1 << 3 ^ 4);
        
    	char j = (char)(3 << 3 ^ 3 ^ 5);
    	        
    	for(; i >= 0; i--)
        {
        	charArray[i] = (char)(str.charAt(i) ^ j);
        	i--;
        	if(i < 0)
                break;
        	charArray[i] = (char)(str.charAt(i) ^ (char)k);
        }
    
    	return new String(charArray);
    }
}
