package com.brinemex.xtremefontengine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;


/**
 * Factory class which loads fonts and returns the root object of the font.
 * An instance of this class is not necessary to use this factory.
 * The <code>load(...)</code> methods are static, hence they can be called 
 * without having an instance of this class.
 *
 */

public abstract class FontFactory {
    /**
     * Returns an IFont object referring to a TTF,
     * OTF/TTC font. 
     * It is responsibility of the caller to close stream after load.
     * Use the close() method of IFont 
     * object to release all the resources held.
     * Example:
     * <pre>
     * // Load a font from a file via a FileInputStream
     * IFont font = null;
     * try {
     *     font = FontFactory.load(new FileInputStream(new File(filename)));
     * }
     * catch (FileNotFoundException e) {}
     * catch (IOException e) {}
     * catch (XFEException e) {}
     * 
     * // Work with the font, and then close it when done
     * ...
     * font.close();
     * font = null;
     * </pre>
     * 
     * @param fontStream InputStream object that should point to a TTF/OTF/TTC font file.
     * @return An IFont object referring to the loaded font.
     * @throws IOException Will be thrown if there is any error accessing the 
     * specified font stream.
     * @throws XFEException Will be thrown if <code>fontStream</code> does not contain a supported font.
     */
    public static IFont load(InputStream fontStream) throws IOException, XFEException {
        XtremeFontEngine.checkStack();
        return loadFirstMatch(new InputStreamSource(fontStream));
    }

    /**
     * Returns an IFont object referring to a TTF,
     * OTF/TTC font. 
     * Use the close() method of IFont 
     * object to release all the resources held.
     * 
     * @param fontByteArray byte array containing a TTF/OTF/TTC font file.
     * @return An IFont object referring to the loaded font.
     * @throws IOException Will be thrown if there is any error accessing the 
     * specified font data.
     * @throws XFEException Will be thrown if <code>fontByteArray</code> does not contain a supported font.
     */
    public static IFont load(byte[] fontByteArray) throws IOException, XFEException {
        XtremeFontEngine.checkStack();
        return loadFirstMatch(new ByteArrayReader(fontByteArray));
    }

    /**
     * Returns an IFont object referring to a TTF,
     * OTF/TTC font. 
     * Use the close() method of IFont 
     * object to release all the resources held.
     * 
     * @param fontFilePath Path referring to a TTF/OTF/TTC font file.
     * @return An IFont object referring to the loaded font. 
     * @throws IOException Will be thrown if there is any error accessing the 
     * specified font file.
     * @throws XFEException Will be thrown if <code>fontFilePath</code> does not contain a supported font.
     */
    public static IFont load(String fontFilePath) throws IOException, XFEException {
        return loadFirstMatch(new PathSource(fontFilePath, FormatterClosedException_.A("")));
    }

    /**
     * Returns an IFont object referring to a TTF,
     * OTF/TTC font. 
     * Use the close() method of IFont 
     * object to release all the resources held.
     * 
     * @param fontFilePath A file containing a TTF/OTF/TTC font.
     * @return An IFont object referring to the loaded font. 
     * @throws IOException Will be thrown if there is any error accessing the 
     * specified font file.
     * @throws XFEException Will be thrown if <code>fontFilePath</code> does not contain a supported font.
     */
    public static IFont load(File fontFilePath) throws IOException, XFEException {
        return loadFirstMatch(new PathSource(fontFilePath, FormatterClosedException_.A("")));
    }

    /**
     * Returns an IFont object referring to a TTF,
     * OTF/TTC font. 
     * Use the close() method of IFont 
     * object to release all the resources held.
     * 
     * @param fontByteStream A byte stream containing a TTF/OTF/TTC font.
     * @return An IFont object referring to the loaded font. 
     * @throws IOException Will be thrown if there is any error accessing the 
     * specified font stream.
     * @throws XFEException Will be thrown if <code>fontByteStream</code> does not contain a supported font.
     */
    public static IFont load(ByteArrayInputStream fontByteStream) throws IOException, XFEException {
        XtremeFontEngine.checkStack();
        int length = fontByteStream.available();
        byte[] b = new byte[length];
        fontByteStream.read(b, 0, length);
        return loadFirstMatch(new ByteArrayReader(b));
    }

    /**
     * Returns the first font implementation that accepts the content in <code>s</code>.
     * The implementation class names are read line by line from a resource. If no
     * implementation accepts the content, <code>s</code> is closed and an
     * XFEException is thrown.
     *
     * @param s Font source to be checked
     * @return The font implementation that accepted the source
     * @throws IOException error accessing font
     * @throws XFEException unsupported or invalid font format
     */
    private static IFont loadFirstMatch(CffInputStream s) throws IOException, XFEException {
        InputStream is = null;
        try {
            if (loaderClass == null) {
                loaderClass = new FontFactory[0].getClass().getComponentType();
            }
            is = loaderClass.getClassLoader().getResourceAsStream(_String.A(""));
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String className;
            while ((className = reader.readLine()) != null) {
                try {
                    IFont implementation = (IFont) Class.forName(className).newInstance();
                    if (s != null && s.length() >= 0L) {
                        // rewind after the previous check()
                        s.seek(0L);
                        if (implementation.check(s)) {
                            return implementation;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    throw new XFEException(ErrorMessages.getString(FormatterClosedException_.A("")));
                } catch (IllegalAccessException e) {
                    throw new XFEException(ErrorMessages.getString(_String.A("")));
                } catch (InstantiationException e) {
                    throw new XFEException(ErrorMessages.getString(FormatterClosedException_.A("")));
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        s.close();
        throw new XFEException(ErrorMessages.getString(_String.A("")));
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param s String to decode
     * @return The decoded string
     */

    public static String decode(String s) {
        int key0 = 4 << 4 ^ (3 << 2 ^ 3);
        int l = s.length();
        char[] caCh = new char[l];
        int key2 = (3 ^ 5) << 4 ^ 5 << 1;
        int i = l - 1;
        int key1 = 4 << 3 ^ 2;
        // walking from the end, characters alternate between key1 and key2
        while (i >= 0) {
            caCh[i] = (char) (s.charAt(i) ^ key1);
            i--;
            if (i < 0) {
                break;
            }
            caCh[i] = (char) (s.charAt(i) ^ key2);
            i--;
        }

        return new String(caCh);
    }

    static Class loaderClass;

    // String-hiding helpers the other parts' engine files call under these names; they decode nothing and hand
    // back their argument.
    static String decodeString(String s) {
        return s;
    }

    static String decodeChars(String s) {
        return s;
    }

    static String k(String s) {
        return s;
    }

}
