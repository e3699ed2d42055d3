package com.brinemex.xtremefontengine;

import edu.emory.mathcs.backport.java.util.AbstractCollection;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Used for loading a font
 * 
 * 
 */
public abstract class FontFactory
{

	/**
	 * Used to load a font from a stream containing the font data.
	 * 
	 * @param fontStream
	 *            InputStream object holding the font data
	 * @return Returns the {@link IFont} instance for the provided data.
	 * @throws IOException Thrown if an I/O error occurs.
	 * @throws {@link XFEException} Thrown if an error or data corruption
	 *             occurred when opening the file
	 * 
	 */
  public static IFont load(InputStream fontStream) throws IOException, XFEException
  {
    XtremeFontEngine.checkTampering();
    return detectFont(new StreamFontInput(fontStream));
  }

	/**
	 * Tries each font class listed in the class list resource and returns the
	 * first one that accepts the given font data.
	 */
	private static IFont detectFont(FontFileStream fontFileStream) throws IOException, XFEException
	{
		InputStream stream = null;
		try
		{
			Class<? extends FontFactory> cls = FontFactory.class;
			stream = cls.getClassLoader().getResourceAsStream(AbstractCollection.D(""));
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String fontClassName;
			while ((fontClassName = reader.readLine()) != null)
			{
				try
				{
					IFont font = (IFont) Class.forName(fontClassName).newInstance();
					if (fontFileStream == null || fontFileStream.length() < 0)
					{
					}
					else
					{
						fontFileStream.seek(0);
						if (font.check(fontFileStream))
						{
							return font;
						}
					}
				}
				catch (ClassNotFoundException e)
				{
					throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.D("")));
				}
				catch (IllegalAccessException e)
				{
					throw new XFEException(ExceptionMessages.getString(AbstractCollection.D("")));
				}
				catch (InstantiationException e)
				{
					throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.D("")));
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
		fontFileStream.close();
		throw new XFEException(ExceptionMessages.getString(AbstractCollection.D("")));
	}
	/**
	 * Used to load a font from the provided file.
	 * 
	 * @param fontFile
	 *            File object
	 * @return Returns the {@link IFont} instance for the provided file.
	 * @throws FileNotFoundException Thrown if the file specified is not found
	 * @throws IOException Thrown if any other I/O error occurs
	 * @throws {@link XFEException} Thrown if an error or data corruption
	 *             occurred when opening the file
	 * @throws NullPointerException Thrown if the file is null
	 *            
	 */
  public static IFont load(File fontFile) throws IOException, XFEException
  {
    return detectFont(new FileFontStream(fontFile, FormatterClosedException_.D("")));
  }

  /**
   * Used to load a font from a ByteArrayInputStream stream containing font data.
   * 
   * @param fontStream
   *            stream holding the font file
   * @return Returns the {@link IFont} instance for the provided data.
   * @throws IOException Thrown if an I/O error occurs.
   * @throws XFEException Thrown if an error or data corruption occurred when opening the file.
   * @throws NullPointerException Thrown if the stream is null.
   */
  public static IFont load(ByteArrayInputStream fontStream) throws IOException, XFEException
  {
    XtremeFontEngine.checkTampering();
    int length = fontStream.available();
    byte bytes[] = new byte[length];
    fontStream.read(bytes, 0, length);
    return detectFont(new FontDataReader(bytes));
  }

  /**
   * Used to load a font from a byte array containing font data.
   * 
   * @param fontByteArray Reference to the byte array containing the font file
   * @return Returns the {@link IFont} instance for the provided byte array.
   * @throws IOException Thrown if an I/O error occurs.
   * @throws XFEException Thrown if an error or data corruption occurred when opening the array.
   */
  public static IFont load(byte[] fontByteArray) throws IOException, XFEException
  {
    XtremeFontEngine.checkTampering();
    return detectFont(new FontDataReader(fontByteArray));
  }

  /**
   * Used to load a font from the specified file path.
   * 
   * @param fontPath
   *            Path to the font file
   * @return Returns the {@link IFont} instance for the provided File.
   * @throws FileNotFoundException Thrown if the file specified is not found
   * @throws IOException Thrown if any other I/O error occurs
   * @throws XFEException Thrown if an error or data corruption
   *             occurred when opening the file
   * @throws NullPointerException Thrown if the file is null
   *
   */
  public static IFont load(String fontPath) throws IOException, XFEException
  {
    return detectFont(new FileFontStream(fontPath, AbstractCollection.D("")));
  }

	/**
	 * Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
	 */
	public static String decodeString(String str)
	{
		int key = 2 ^ 5;
		int low = (4 << 3) ^ 1;
		int high = (key<<4)^key;
		int strLen = str.length();
		char[] decodedStrChar = new char[strLen];
		for (int i = strLen - 1; i >= 0; i--)
		{
			decodedStrChar[i] = (char)(str.charAt(i)^ high);
			if(--i<0)
				break;
			decodedStrChar[i] = (char)(str.charAt(i)^low);
		}
		return new String(decodedStrChar);
	}
}
