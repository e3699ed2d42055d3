/*
 * Converts a java.awt RenderedImage into the fields PdfImage uses for an image stream: pixel
 * bytes, width, height, bits per component, a color space and, when alpha exists, a soft mask
 * through createSMaskDict. The constructor reads the runtime version and calls one of two
 * routines. Both normalize the image to byte-backed data. An IndexColorModel then yields a
 * four-element color space array with a palette lookup stream; RGB and gray models map to device
 * color spaces. The two routines differ in how they split 4-byte pixels into color and alpha
 * bytes.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.util.JBIG2Exception;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * RenderedImageStream class to be used when a RenderedImage
 * needs to be converted to a Pdf image stream object
 */
final class RenderedImageStream extends PdfImage {

	static final PdfName emptyName = new PdfName(""); 
    static final PdfName blankName = new PdfName("");
	
    RenderedImageStream(RenderedImage img) throws IOException, PdfException {
		super();
		dispatchByJavaVersion(img);
	}

	// picks the conversion routine by the version of the running Java runtime
	private void dispatchByJavaVersion(RenderedImage img) throws IOException, PdfException{
		int minorVer = 0;
		String version = getJavaVersion();
		// The first three characters are parsed as a number, and the text after '_' as the minor
		// number. For example "1.6.0_20" gives 1.6 and 20; a string without '_' keeps minorVer at
		// 0.
		double versionNo = Double.parseDouble(version.substring(0, 3));
		int minorVerIndex = version.indexOf('_');
		if(minorVerIndex != -1){
			minorVer = Integer.parseInt(version.substring(minorVerIndex + 1));
		}
		
		// Worked cases: 1.6 with minor 17 or less, and any version below 1.6, use
		// buildStreamFromImage. 1.6 with minor 18 or more, and any version above 1.6, use the
		// legacy routine.
		if(versionNo == 1.6){
			if(minorVer <= 17)
				buildStreamFromImage(img);
			else
				buildStreamFromImageLegacy(img);
		} else if (versionNo < 1.6){
			buildStreamFromImage(img);
		}
		else
			buildStreamFromImageLegacy(img);
	}
	
	private void buildStreamFromImage(RenderedImage img) throws IOException, PdfException{
		// When the lower-cased class name contains a marker string, the image is written with
		// ImageIO and read back, and img is replaced by the decoded result.
		if(img.getClass().getName().toLowerCase().indexOf(JBIG2Exception.k("")) != -1){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(img, PdfPoint.decodeString(""), baos);
			img = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
		}
		DataBuffer db = img.getData().getDataBuffer();
		// Data not held in bytes is redrawn into a new 3-byte BGR image by ColorConvertOp. The
		// cast needs img to be a BufferedImage; any failure, a bad cast included, becomes a
		// PdfException.
		if(!(db instanceof DataBufferByte)){
			try{
				BufferedImage tmp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp cc = new ColorConvertOp(null);
				cc.filter((BufferedImage)img, (BufferedImage)tmp);
				img = tmp;	
				 db = img.getData().getDataBuffer();
			}catch(Exception ex){
				throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")));
			}
		}
		ColorModel cm = img.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		// Later steps read bank 0 for per-pixel work and write every bank out as raw data.
		byte[][] bnk = ((DataBufferByte)db).getBankData();
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		
		// Each palette entry adds ncomp bytes in entry order, so a 256-entry RGB palette gives 768
		// bytes.
		if(cm instanceof IndexColorModel){
			int ctr = 0;
			IndexColorModel icm = (IndexColorModel)cm;
			int mapsize = icm.getMapSize();
			int ncomp = icm.getNumColorComponents();
			byte[] X = new byte[mapsize * ncomp];
			int[] rgb = new int[ncomp];			
			for(int i = 0; i < mapsize; i++){
				icm.getComponents(i, rgb, 0);
				for(int j = 0; j < rgb.length; j++){
					X[ctr++] = (byte)rgb[j];
				}
			}

			ArrayList<PdfObject> ccs = new ArrayList<PdfObject>();
			ccs.add(0, new PdfName(""));
			// RGB base spaces put 255 in element 2 and gray puts 1; any other color space type
			// throws with its name in the message.
			int coltype = cs.getType();
			switch(coltype){
				case ColorSpace.TYPE_RGB:
					ccs.add(1, deviceRgbName);
					ccs.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					ccs.add(1, deviceGrayName);
					ccs.add(2, new PdfInteger(1));
					break;
				default: 
					throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")) + 
							cs.getName(coltype) + PdfMessages.getString(JBIG2Exception.k("")));
			}
			// lookUpStream keeps the palette stream, and the same object becomes element 3 of the
			// array.
			lookUpStream = new PdfStream(new PdfDict(new HashMap<PdfName, PdfDict>()), ByteBuffer.wrap(X));
			ccs.add(3, lookUpStream);
			this.colorSpace = new PdfArray(ccs);

			// Each sample is a whole palette index, so the full pixel size is used; an 8-bit
			// palette image gives 8.
			bitsPerComponent = icm.getPixelSize();

			/*
			 * if alpha values present, extra code is added to find it out from indexed images
			 */
			if(icm.hasAlpha()){
				// 2 is Transparency.BITMASK. One byte per pixel is read from bank 0; the
				// transparent index gets alpha 0 and every other index gets 255.
				if(icm.getTransparency() == 2){
					byte[] alphaBytes = new byte[(int)imageWidth * (int)imageHeight];
					int transparentPix = icm.getTransparentPixel();
					for(int i = 0; i < alphaBytes.length; i++){
						if((bnk[0][i] & 0xff) == transparentPix)
							alphaBytes[i] = (byte)0x00;
						else
							alphaBytes[i] = (byte)0xff;				
					}
					createSMaskDict((int)imageWidth, (int)imageHeight, alphaBytes);
				}
			}
			PdfByteOutputStream buf = new PdfByteOutputStream();
			// Banks are written back to back as the image data.
			for(int i = 0; i < bnk.length; i++){
				buf.write(bnk[i]);
			}
			// limit and slice give a buffer holding exactly buf.size() bytes, dropping any unused
			// tail of the backing array.
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
			return;
		} 

		// Without a palette, only RGB and gray types are accepted; other types throw.
		int coltype = cs.getType();
		switch(coltype){
			case ColorSpace.TYPE_RGB:
				colorSpace = deviceRgbName;
				break;
			case ColorSpace.TYPE_GRAY:
				colorSpace = deviceGrayName;
				break;
			default: 
				throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")) + 
						cs.getName(coltype) + PdfMessages.getString(JBIG2Exception.k("")));
		}
		
		if(cm.hasAlpha()){
			int bpc = cm.getPixelSize();
			// Pixel size is split evenly over color components plus alpha, so 32 bits over 3+1
			// components gives 8.
			bitsPerComponent = bpc/(cm.getNumColorComponents() + 1);
			byte[] alpha = new byte[(int)(imageWidth*imageHeight)];
			int ctr = 0,k = 0;
			// The color byte count is the total minus one alpha byte per pixel; a 2x2 image stored
			// in 16 bytes yields 12 color bytes.
			int pixels = (int)(bnk[0].length - (imageWidth*imageHeight));
			byte[] bgr = new byte[pixels]; 
			// every fourth byte is the alpha value, the others are colour bytes
			for(int i = 0, j = 1; i < bnk[0].length; i++){
				// j counts 1 to 4 within each pixel. Bytes at j 1 to 3 are color, kept in stored
				// order; the byte at j 4 is alpha and resets j.
				if(j == 4){
					alpha[ctr++] = bnk[0][i];
					j = 1;
					continue;
				}
				if(k < pixels)
					bgr[k++] = bnk[0][i];
				else
					break;
				j++;
			}
			createSMaskDict((int)imageWidth, (int)imageHeight, alpha);
			
			PdfByteOutputStream buf = new PdfByteOutputStream();
			buf.write(bgr);
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
		} else {
			// Pixel size is split over the color components, so 24 bits over 3 gives 8.
			bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
			PdfByteOutputStream buf = new PdfByteOutputStream();
			// Bytes are gathered three at a time and written in reverse, so B,G,R becomes R,G,B; a
			// trailing partial triple is not written.
			if(img instanceof BufferedImage && ((BufferedImage)img).getType() == BufferedImage.TYPE_3BYTE_BGR){
				int ctr = 0;
				byte[] bgr = new byte[3];
				// BGR triples are written out in RGB order
				for(int i = 0; i < bnk.length; i++){
					for(int j = 0; j < bnk[i].length; j++){
						bgr[ctr] = bnk[i][j];
						if(ctr != 2)
							ctr++;
						else{
							ctr = 0;
							for(int k = 2; k >= 0; k--){
								buf.write(bgr[k]);
							}
						}
					}
				}
				
			} else {
				// Other byte layouts, such as one-byte gray, are written unchanged, bank by bank.
				for(int i = 0; i < bnk.length; i++){
					buf.write(bnk[i]);
				}
			}
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
		}
	}
	
	/**
	 * Follows buildStreamFromImage step by step except in the alpha branch for non-palette images.
	 */
	private void buildStreamFromImageLegacy(RenderedImage img) throws IOException, PdfException{
		if(img.getClass().getName().toLowerCase().indexOf(PdfPoint.decodeString("")) != -1){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ImageIO.write(img, JBIG2Exception.k(""), baos);
			img = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));
		}
		DataBuffer db = img.getData().getDataBuffer();
		// As in the other routine, data not held in bytes is redrawn into 3-byte BGR, and failures
		// become a PdfException.
		if(!(db instanceof DataBufferByte)){
			try{
				BufferedImage tmp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
				ColorConvertOp cc = new ColorConvertOp(null);
				cc.filter((BufferedImage)img, (BufferedImage)tmp);
				img = tmp;	
				db = img.getData().getDataBuffer();
			}catch(Exception ex){
				throw new PdfException(PdfMessages.getString(PdfPoint.decodeString("")));
			}
		}
		ColorModel cm = img.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		byte[][] bnk = ((DataBufferByte)db).getBankData();
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		
		if(cm instanceof IndexColorModel){
			int ctr = 0;
			IndexColorModel icm = (IndexColorModel)cm;
			int mapsize = icm.getMapSize();
			int ncomp = icm.getNumColorComponents();
			// Palette bytes are packed as before, ncomp bytes per entry.
			byte[] X = new byte[mapsize * ncomp];
			int[] rgb = new int[ncomp];			
			for(int i = 0; i < mapsize; i++){
				icm.getComponents(i, rgb, 0);
				for(int j = 0; j < rgb.length; j++){
					X[ctr++] = (byte)rgb[j];
				}
			}

			ArrayList<PdfObject> ccs = new ArrayList<PdfObject>();
			ccs.add(0, new PdfName(""));
			int coltype = cs.getType();
			switch(coltype){
				case ColorSpace.TYPE_RGB:
					ccs.add(1, deviceRgbName);
					ccs.add(2, new PdfInteger(255));
					break;
				case ColorSpace.TYPE_GRAY:
					ccs.add(1, deviceGrayName);
					ccs.add(2, new PdfInteger(1));
					break;
				default: 
					throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")) + 
							cs.getName(coltype) + PdfMessages.getString(PdfPoint.decodeString("")));
			}
			lookUpStream = new PdfStream(new PdfDict(new HashMap<PdfName, PdfDict>()), ByteBuffer.wrap(X));
			ccs.add(3, lookUpStream);
			this.colorSpace = new PdfArray(ccs);

			bitsPerComponent = icm.getPixelSize();

			/*
			 * if alpha values present, extra code is added to find it out from indexed images
			 */
			if(icm.hasAlpha()){
				// Bitmask transparency is turned into a one-byte-per-pixel mask with 0 for the
				// transparent index and 255 elsewhere.
				if(icm.getTransparency() == 2){
					byte[] alphaBytes = new byte[(int)imageWidth * (int)imageHeight];
					int transparentPix = icm.getTransparentPixel();
					for(int i = 0; i < alphaBytes.length; i++){
						if((bnk[0][i] & 0xff) == transparentPix)
							alphaBytes[i] = (byte)0x00;
						else
							alphaBytes[i] = (byte)0xff;				
					}
					createSMaskDict((int)imageWidth, (int)imageHeight, alphaBytes);
				}
			}
			PdfByteOutputStream buf = new PdfByteOutputStream();
			for(int i = 0; i < bnk.length; i++){
				buf.write(bnk[i]);
			}
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
			return;
		} 

		int coltype = cs.getType();
		switch(coltype){
			case ColorSpace.TYPE_RGB:
				colorSpace = deviceRgbName;
				break;
			case ColorSpace.TYPE_GRAY:
				colorSpace = deviceGrayName;
				break;
			default: 
				throw new PdfException(PdfMessages.getString(JBIG2Exception.k("")) + 
						cs.getName(coltype) + PdfMessages.getString(PdfPoint.decodeString("")));
		}
		
		if(cm.hasAlpha()){
			int bpc = cm.getPixelSize();
			// Bits per component is pixel size over color components plus one, as in the other
			// routine.
			bitsPerComponent = bpc/(cm.getNumColorComponents() + 1);
			byte[] alpha = new byte[(int)(imageWidth*imageHeight)];
			int ctr = 0, bgri = 0;
			// bgr holds every non-alpha byte; copying stops once it is full.
			int pixels = (int)(bnk[0].length - (imageWidth*imageHeight));
			byte[] bgr = new byte[pixels]; 
			// alpha comes first in each 4-byte pixel; the three colour bytes are stored in reverse order
			for(int i = 0; i < bnk[0].length; i++){
				if(i % 4 == 0){
					alpha[ctr++] = bnk[0][i];
					continue;
				}
				if(bgri >= bgr.length)
					break;
				// bgri counts color bytes stored so far. Byte 1 goes two places ahead, byte 2
				// stays, and byte 3 goes two back. For the first pixel, bytes 1, 2 and 3 fill
				// bgr[2], bgr[1] and bgr[0].
				switch(i % 4){
					case 1: 
						bgr[bgri++ + 2] = bnk[0][i];
						break;
					case 2:
						bgr[bgri++] = bnk[0][i];
						break;
					case 3:
						bgr[bgri++ - 2] = bnk[0][i];
						break;	
				}
			}
			// The mask gets one alpha byte per pixel, taken from byte 0 of each 4-byte pixel.
			createSMaskDict((int)imageWidth, (int)imageHeight, alpha);
			
			PdfByteOutputStream buf = new PdfByteOutputStream();
			buf.write(bgr);
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
		} else {
			bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
			PdfByteOutputStream buf = new PdfByteOutputStream();
			// As in the other routine, 3-byte BGR triples are reversed to RGB and any trailing
			// partial triple is dropped.
			if(img instanceof BufferedImage && ((BufferedImage)img).getType() == BufferedImage.TYPE_3BYTE_BGR){
				int ctr = 0;
				byte[] bgr = new byte[3];
				// BGR triples are written out in RGB order
				for(int i = 0; i < bnk.length; i++){
					for(int j = 0; j < bnk[i].length; j++){
						bgr[ctr] = bnk[i][j];
						if(ctr != 2)
							ctr++;
						else{
							ctr = 0;
							for(int k = 2; k >= 0; k--){
								buf.write(bgr[k]);
							}
						}
					}
				}
			} else {
				// Any other layout is copied bank by bank without change.
				for(int i = 0; i < bnk.length; i++){
					buf.write(bnk[i]);
				}
			}
			streamBuffer = ((ByteBuffer)ByteBuffer.wrap(buf.getBuffer()).limit(buf.size())).slice();
		}
	}
}
