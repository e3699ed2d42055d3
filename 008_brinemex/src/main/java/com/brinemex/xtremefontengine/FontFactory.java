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
  * Use this class to load a font file.
  */
public abstract class FontFactory {
    static Class factoryClass;

    public static String decode(String source) {
        int i, pos = source.length();
        char[] decoded = new char[pos];
        for (i = pos - 1; i >= 0; i--) {
            decoded[i] = (char)(source.charAt(i)^1^3<<3);
            if (--i < 0)
                break;
            decoded[i] = (char)(source.charAt(i)^3^3<<3);
        }
        return new String(decoded);
    }

    /**
      * Returns a font by reading the supplied font data represented as a byte array.
      * Throws XFEException when the data is not recognized as a supported font.
      * Throws IOException when the data is not read properly.
      * @param  fontByteArray  byte array representation of the font.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.IOException
      */
    public static IFont load(byte[] fontByteArray) throws IOException,
                                                          XFEException {
        XtremeFontEngine.checkCallerStack();
        return loadFromSource(new ByteArrayRandomAccess(fontByteArray));
    }

    /**
      * Returns a font by reading the supplied font data represented as an InputStream.
      * Throws XFEException when the data is not recognized as a supported font.
      * Throws IOException when the data is not read properly.
      * @param  fontStream  font data present as an InputStream.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.InputStream
      * @see java.io.IOException
      */
    public static IFont load(InputStream fontStream) throws IOException,
                                                            XFEException {
        XtremeFontEngine.checkCallerStack();
        return loadFromSource(new FileFontReader(fontStream));
    }

    /**
      * Tries each font implementation named in the bundled list resource and
      * returns the first one that recognizes the supplied data. The data source
      * is closed when no implementation accepts it.
      * @param  source  font data source.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.IOException
      */
    private static IFont loadFromSource(CffDataInput source)
        throws IOException, XFEException {
        
        String nextPlatform = null;
        InputStream is = null;

        try {
            Class fontLoaderCls = factoryClass;
            if (fontLoaderCls == null)
                factoryClass = fontLoaderCls = new FontFactory[0].getClass().getComponentType();
            is = fontLoaderCls.getClassLoader().
                 getResourceAsStream(AbstractCollection.d(""));
            BufferedReader bf = new BufferedReader(
                                    new InputStreamReader(is));
            while ((nextPlatform = bf.readLine()) != null) {
                try {
                    IFont cffFont =
                        (IFont)(Class.forName(nextPlatform).newInstance());
                    if ((source != null) && (source.length() >= 0)) {
                        source.seek(0);
                        if (cffFont.check(source))
                            return cffFont;
                    }
                }
                catch (ClassNotFoundException e) {
                    throw new XFEException(ExceptionMessages.getString(
                        FormatterClosedException_.d("")));
                } catch (IllegalAccessException e) {
                    throw new XFEException(ExceptionMessages.getString(
                        AbstractCollection.d("")));
                }
                catch (InstantiationException e) {
                    throw new XFEException(ExceptionMessages.getString(
                        FormatterClosedException_.d("")));
                }
            }
        } finally {
            if (is != null)
                is.close();
        }
        source.close();
        throw new XFEException(ExceptionMessages.getString(AbstractCollection.d("")));
    }

    /**
      * Returns a font by reading the supplied font file represented as a File Object.
      * Throws XFEException when the data is not recognized as a supported font.
      * Throws IOException when the data is not read properly.
      * @param  fontFilePath  font represented as a File Object.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.IOException
      */
    public static IFont load(File fontFilePath) throws IOException,
                                                       XFEException {
        return loadFromSource(new CffFileReader(fontFilePath, FormatterClosedException_.d("")));
    }

    /**
      * Returns a font by reading the supplied font file represented as a File Path.
      * Throws XFEException when the data is not recognized as a supported font.
      * Throws IOException when the data is not read properly.
      * @param  fontFilePath  font represented as a File Path.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.IOException
      */
    public static IFont load(String fontFilePath) throws IOException,
                                                         XFEException {
        return loadFromSource(new CffFileReader(fontFilePath, FormatterClosedException_.d("")));
    }

    /**
      * Returns a font by reading the supplied font data represented as a ByteArrayInputStream.
      * Throws XFEException when the data is not recognized as a supported font.
      * Throws IOException when the data is not read properly.
      * @param  fontByteStream  stream of the font data to be loaded.
      * @see com.brinemex.xtremefontengine.XFEException
      * @see java.io.ByteArrayInputStream
      * @see java.io.IOException
      */
    public static IFont load(ByteArrayInputStream fontByteStream) throws IOException,
                                                                XFEException {
        XtremeFontEngine.checkCallerStack();
        int length = fontByteStream.available();
        byte[] array = new byte[length];
        fontByteStream.read(array, 0, length);
        return loadFromSource(new ByteArrayRandomAccess(array));
    }
}
