package com.brinemex.xtremefontengine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * <code>FontFactory</code> loads fonts as <code>IFont</code> instances.
 * To load font files to be used further, use the respective
 * <code>load()</code> methods of this class.
 * 
 */
public abstract class FontFactory {

	/**
	 * Loads the font represented by <code>InputStream</code> instance as
	 * specified.
	 * 
	 * @param fontStream
	 *           - instance of <code>InputStream</code> containing font data
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font specified could not be loaded
	 */
	public static IFont load(InputStream fontStream) throws IOException,
			XFEException {
		XtremeFontEngine.initialize();
		RandomAccessReader dr = new FontDataReader(fontStream);
		return loadFont(dr);
	}

	/**
	 * Loads the font file specified by <code>File</code> instance.
	 * 
	 * @param fontFilePath - instance of <code>File</code> indicating the
	 *           file path
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font specified could not be loaded
	 */
	public static IFont load(File fontFilePath) throws IOException, XFEException {
		RandomAccessReader dr = new FileRandomAccess(fontFilePath, WeakIdentityTable.G(""));
		return loadFont(dr);
	}

	/**
	 * Loads the font represented by byte array containing font data.
	 * 
	 * @param fontByteArray - byte array containing font data
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font specifed could not be loaded
	 */
	public static IFont load(byte[] fontByteArray) throws IOException,
			XFEException {
		XtremeFontEngine.initialize();
		RandomAccessReader dr = new ByteArrayRandomAccess(fontByteArray);
		return loadFont(dr);
	}

	/**
	 * Loads the font represented by byte array containing font data.
	 * 
	 * @param fontByteStream - instance of <code>ByteArrayInputStream</code>
	 *           containing font data
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font specified could not be loaded
	 */
	public static IFont load(ByteArrayInputStream fontByteStream)
			throws IOException, XFEException {
		XtremeFontEngine.initialize();
		byte[] fontByteArray = new byte[fontByteStream.available()];
		fontByteStream.read(fontByteArray, 0, fontByteArray.length);
		RandomAccessReader dr = new ByteArrayRandomAccess(fontByteArray);
		return loadFont(dr);
	}

	/**
	 * Loads the font file specified by the file path.
	 * 
	 * @param fontFilePath - string indicating the file path
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font secified could not be loaded
	 */
	public static IFont load(String fontFilePath) throws IOException,
			XFEException {
		RandomAccessReader dr = new FileRandomAccess(fontFilePath, FormatterClosedException_.G(""));
		return loadFont(dr);
	}

	/**
	 * Loads the font file specified by the data source. Each font class
	 * listed in the class info resource is instantiated in turn; the first
	 * one whose check accepts the data is returned.
	 * 
	 * @param dr - instance of <code>RandomAccessReader</code> indicating
	 *           the data source
	 * @return instance of <code>IFont</code> to be used for font related
	 *         operations
	 * @throws IOException
	 *            if an input or output exception occurred during execution
	 * @throws XFEException
	 *            if font specified could not be loaded
	 */
	private static IFont loadFont(RandomAccessReader dr) throws IOException,
			XFEException {
		IFont font = null;
		InputStream in = null;

		try {
			in = FontFactory.class.getClassLoader().getResourceAsStream(
					WeakIdentityTable.G(""));

			String className;

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			while ((className = reader.readLine()) != null) {
				try {
					IFont candidate = (IFont) Class.forName(className).newInstance();
					if (dr != null && dr.length() >= 0) {
						dr.seek(0);
						if (candidate.check(dr)) {
							font = candidate;
							break;
						}
					}
				} catch (ClassNotFoundException e) {
					throw new XFEException(
							XFEExceptionMessages
									.getString(FormatterClosedException_.G("")));
				} catch (IllegalAccessException e) {
					throw new XFEException(
							XFEExceptionMessages
									.getString(WeakIdentityTable.G("")));
				} catch (InstantiationException e) {
					throw new XFEException(
							XFEExceptionMessages
									.getString(FormatterClosedException_.G("")));
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		if (font == null) {
			dr.close();
			throw new XFEException(
					XFEExceptionMessages
							.getString(WeakIdentityTable.G("")));
		}
		
		return font;
	}

	/**
	 * Decodes the string specified
	 * @param data - buffer to be decoded
	 * @return decoded string
	 */
	public static String decodeString(String data) {
		int keyword1 = (3 ^ 5) << 4 ^ 2 << 1;
		int keyword2 = (2 ^ 5) << 4 ^ 1 << 1;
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
