package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.stream.FileImageInputStream;

/**
 * Base class for image XObjects created from BMP, JPEG or PNG data.
 * 
 */

public abstract class PdfImage extends PdfStream{
    private static final PdfName typeName = new PdfName("Type");
    private static final PdfName xObjectName = new PdfName("XObject");
    private static final PdfName subtypeName = new PdfName("Subtype");
    private static final PdfName imageName = new PdfName("Image");
    /**
     * Signatures are the first two bytes read little-endian: "BM" reads as 0x4D42, FF D8 as
     * 0xD8FF, and the PNG bytes 89 50 as 0x5089.
     */
    private static final int bmpSignature = 0x4D42;
    private static final int jpegSignature = 0xd8ff;
    private static final int pngSignature = 0x5089;
    protected static final PdfName deviceGrayName =
            new PdfName("DeviceGray");
    protected static final PdfName deviceRgbName =
            new PdfName("DeviceRGB");
    protected static final PdfName deviceCmykName =
            new PdfName("DeviceCMYK");
    protected static final PdfName indexedName =
            new PdfName("Indexed");
    
    protected boolean rotationSet;
    protected boolean rotated = false;
    private int reserved;
    protected int bitsPerComponent;
    protected float imageWidth;
    protected float imageHeight;
    /**
     * -1 marks "not set"; the setters store absolute values, so a set size is never negative.
     */
    protected float explicitWidth = -1.0f;
    protected float explicitHeight = -1.0f;
    protected float rotation = 0.0f;
    protected PdfObject colorSpace;
    private PdfArray decodeArray;
    protected PdfStream smaskStream;
    
    private float savedWidth;
    private float savedHeight;
    private float savedRotation;

        /**
     * Default Constructor.
     * 
     */

    PdfImage() {
    	HashMap hm = new HashMap();
        
        hm.put(typeName, xObjectName);
        hm.put(subtypeName, imageName);
        
        streamDict = new PdfDict(hm);
    }
    
    /**
     * Picks the subclass from the file's first two bytes. BMP keeps reading from the already
     * advanced stream, while JPEG and PNG get a new stream from the start of the file.
     */
    public static PdfImage create(String path)
        throws IOException, PdfException {
    	
    	int signature;
        FileImageInputStream stream = null;
        FileImageInputStream jpegStream;
        FileImageInputStream pngStream;
        PdfImageBmp bmp;
        PdfImageJpeg jpeg;
        PdfImagePng png;
        if (path == null)
        	throw new PdfException(
        			PdfMessages.getString(
        					"Illegal_argument_to_PdfImage_create_path_equalto_equalto_null"));
        try {
            stream = new FileImageInputStream(new File(path));
        	// Needed so the signature constants above match the byte order of the file.
        	stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        	signature = stream.readUnsignedShort();
            if (signature == bmpSignature) {
            	return bmp = new PdfImageBmp(stream);
            } else if (signature == jpegSignature) {
            	stream.close();
            	jpegStream = new FileImageInputStream(new File(path));
            	return jpeg = new PdfImageJpeg(jpegStream);
            } else if (signature == pngSignature) {
            	stream.close();
            	pngStream = new FileImageInputStream(new File(path));
            	return png = new PdfImagePng(pngStream);
            } else {
            	stream.close();
            	throw new PdfException(
            			PdfMessages.getString("Corrupt_Image_file"));
            }
        } catch (FileNotFoundException fne) {
        	throw new PdfException(
        			PdfMessages.getString("Invalid_image_path_Cannot_draw_image"));
        } catch (EOFException eofe) {
        	throw new PdfException(PdfMessages.getString
        			("Insufficient_image_data"));
        }
    }

    /**
     * The caller's stream is read from its current position. It is switched to little-endian for
     * the signature; for JPEG and PNG the original byte order is restored and the stream rewound
     * to 0 before parsing.
     */
    public static PdfImage create(FileImageInputStream stream_t)
    	throws IOException, PdfException {
	
	int signature;
	FileImageInputStream stream = null;
	PdfImageBmp bmp;
    PdfImageJpeg jpeg;
    PdfImagePng png;
    if (stream_t == null)
		throw new PdfException(
				PdfMessages.getString
				("Illegal_argument_to_PdfImage_create_stream_equalto_equalto_null"));
	try {
	    stream = stream_t;
        ByteOrder bo = stream_t.getByteOrder();
        if(bo != ByteOrder.LITTLE_ENDIAN)
            stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        
        signature = stream.readUnsignedShort();
        
	    if (signature == bmpSignature) {
	    	return bmp = new PdfImageBmp(stream);
	    } else if (signature == jpegSignature) {
	    	stream.setByteOrder(bo);
	    	stream.seek(0);
	    	return jpeg = new PdfImageJpeg(stream_t);
	    } else if (signature == pngSignature) {
	    	stream.setByteOrder(bo);
	    	stream.seek(0);
	    	return png = new PdfImagePng(stream_t);
	    } else {
	    	throw new PdfException(
                PdfMessages.getString("Corrupt_Image_file"));
	    }	
	} catch (FileNotFoundException fne) {
		throw new PdfException(
			PdfMessages.getString("Invalid_image_stream_Cannot_draw_image"));
	} catch (EOFException eofe) {
		throw new PdfException(PdfMessages.getString
			("Insufficient_image_data"));
	}
	}
    
    
    /**
     * Creates an image from a picture in memory, a BufferedImage say: its pixels as DeviceRGB
     * (DeviceGray for a grey picture), 8 bits a component, and its alpha, where a pixel is not
     * opaque, as a soft mask.
     */
    public static PdfImage create(RenderedImage picture) throws IOException, PdfException {
        if (picture == null) {
            throw new PdfException(PdfMessages.getString(
                    "Illegal_argument_to_PdfImage_create_image_equalto_equalto_null"));
        }
        BufferedImage img;
        if (picture instanceof BufferedImage) {
            img = (BufferedImage) picture;
        } else {
            img = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.drawRenderedImage(picture, new AffineTransform());
            g.dispose();
        }
        int w = img.getWidth();
        int h = img.getHeight();
        boolean gray = img.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY
                && !img.getColorModel().hasAlpha();
        int components = gray ? 1 : 3;
        byte[] pixels = new byte[w * h * components];
        byte[] alpha = new byte[w * h];
        boolean transparent = false;
        int[] row = new int[w];
        for (int y = 0, p = 0, a = 0; y < h; y++) {
            img.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                int argb = row[x];
                if (gray) {
                    pixels[p++] = (byte) argb;
                } else {
                    pixels[p++] = (byte) (argb >> 16);
                    pixels[p++] = (byte) (argb >> 8);
                    pixels[p++] = (byte) argb;
                }
                alpha[a++] = (byte) (argb >>> 24);
                transparent |= (argb >>> 24) != 255;
            }
        }
        PdfImage image = new PdfImage() {
        };
        image.imageWidth = w;
        image.imageHeight = h;
        image.bitsPerComponent = 8;
        image.colorSpace = gray ? deviceGrayName : deviceRgbName;
        image.streamBuffer = ByteBuffer.wrap(pixels);
        if (transparent) {
            image.createSMaskDict(w, h, alpha);
        }
        return image;
    }

    /**
     * The palette stream of an Indexed colour space, as the other versions' image classes
     * (BmpImage, ImageIoPdfImage ...) keep it.
     */
    protected PdfStream lookUpStream;

    /** Set by the other versions' BmpImage for a picture written with a palette. */
    protected boolean isIndexed;

    /**
     * Puts an SMask of the given alpha samples (8-bit grey, w x h) in the image dictionary, as
     * create(RenderedImage) does.
     */
    void createSMaskDict(int w, int h, byte[] alpha) {
        HashMap mask = new HashMap();
        mask.put(typeName, xObjectName);
        mask.put(subtypeName, imageName);
        mask.put(new PdfName("Width"), new PdfInteger(w));
        mask.put(new PdfName("Height"), new PdfInteger(h));
        mask.put(new PdfName("ColorSpace"), deviceGrayName);
        mask.put(new PdfName("BitsPerComponent"), new PdfInteger(8));
        streamDict.getMap().put(new PdfName("SMask"), new PdfStream(new PdfDict(mask), ByteBuffer.wrap(alpha)));
    }

    /** The running Java's version, e.g. "17.0.2" or "1.6.0_18". */
    static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    static String getJavaVersionWithUpdate() {
        return getJavaVersion();
    }

    /** The major and minor number of the running Java's version, e.g. "17.0" or "1.6". */
    static String getJavaMajorMinorVersion() {
        String[] parts = getJavaVersion().split("[._-]");
        return parts.length > 1 && parts[1].matches("[0-9]+") ? parts[0] + "." + parts[1] : parts[0];
    }

    /**
     * Puts the size, colour space and bits per component in the image dictionary, before the
     * image is written.
     */
    void completeDictionary() {
        Map map = streamDict.getMap();
        map.put(new PdfName("Width"), new PdfInteger((int) imageWidth));
        map.put(new PdfName("Height"), new PdfInteger((int) imageHeight));
        if (colorSpace != null) {
            map.put(new PdfName("ColorSpace"), colorSpace);
        }
        map.put(new PdfName("BitsPerComponent"), new PdfInteger(bitsPerComponent));
    }

    /**
     * Sets the image width.
     * 
     * @param width The desired width.
     */
    public synchronized void setWidth(double width){
        // A negative width is stored as its absolute value, e.g. -50 becomes 50.
        explicitWidth = width < 0 ? (float)-width : (float)width;
    }
    
    /**
     * Gets the width of this image.
     * @return the width as set last. If none values has been set returns zero.
     */
    public synchronized float getWidth() {
        // Reports 0 while no width has been set, hiding the -1 marker.
        return explicitWidth == -1.0f ? 0.0f :explicitWidth;
    }
    
    /**
     * Sets the image height.
     * 
     * @param height The desired height.
     */
    public synchronized void setHeight(double height) {
        explicitHeight = height < 0 ? (float)-height : (float)height;
    }
    
    /**
	 * Gets the height.
	 * @return the height as set last. If none values has been set returns zero.
	 */
    public synchronized float getHeight(){
        return explicitHeight == -1.0f ? 0.0f :explicitHeight;
    }
    
    /**
     * Sets the angle by which the image is rotated.
     * @param rotation The angle in double.
     */
    public synchronized void setRotation(double rotation){
        this.rotation = (float)rotation;
        rotated = true;
    }
    
    /**
     * Gets the angle at which this image to be rotated.
     * @return Returns the angle as set last.
     */
    public synchronized float getRotation(){
        return rotation;
    }
    
    /**
     * Returns the bitsPerComponent value.
     *
     * @return Returns the bitsPerComponent.
     */

    public int bitsPerComponent() {
        return bitsPerComponent;
    }

    private int getDefaultValue(){
        return 0;
    }
    
    /**
     * Get the color space of image.
     * 
     * @return Returns the color space image.
     */
    public PdfObject getColorSpace() {
        return colorSpace;
    }
    
    /**
     * Returns the width of image.
     *
     * @return image width.
     */

    public synchronized float width() {
        return imageWidth;
    }

    /**
     * Returns the height of image.
     *
     * @return image height.
     */

    public synchronized float height() {
        return imageHeight;
    }

    /**
     * Hashes the raw image bytes; the position is reset to 0 because ByteBuffer.hashCode covers
     * only the remaining bytes.
     */
    public int hashCode() {
        streamBuffer.position(0);
        return streamBuffer.hashCode();
    }

    /**
     * Pairs with restoreState to keep rotation and explicit size across a temporary change;
     * calling restore first gives zeros.
     */
    protected final void saveState(){
        this.savedRotation = rotation;
        this.savedWidth    = explicitWidth;
        this.savedHeight   = explicitHeight;
    }
    
    protected final void restoreState(){
        this.rotation       = savedRotation;
        this.explicitWidth  = savedWidth;
        this.explicitHeight = savedHeight;
    }    
}
