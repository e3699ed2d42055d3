/*
 * Reads an image through ImageIO from a seekable file stream and fills the fields a PDF image
 * object needs: width, height, colour space, bits per component, the sample bytes in streamBuffer
 * and, when the image carries transparency, a soft mask built through createSMaskDict. The
 * constructor rewinds the stream and then picks one of two decoders from the running Java version.
 * Both decoders turn indexed images into a colour-space array with a palette stream and map plain
 * gray or RGB images to a device colour space; any other colour space, an unreadable image or a
 * raster not backed by bytes raises PdfException. The decoders differ in how they order the colour
 * and alpha bytes of each pixel and in swapping blue-green-red pixels.
 */
package com.brinemex.pdfone;


import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class ImageIoPdfImage extends PdfImage {
	/**
	 * Source of the encoded image; ImageIO.read consumes it from the position set in the
	 * constructor.
	 */
	private FileImageInputStream imageStream;

	ImageIoPdfImage( FileImageInputStream iis ) throws IOException, PdfException {
		imageStream = iis;
		// Decoding starts at byte 0 whatever position the caller left the stream at.
		imageStream.seek( 0 );

		// Every image field is set before the constructor returns; a decoding failure propagates
		// as IOException or PdfException.
		decodeByJavaVersion();
	}

	/**
	 * Decoder chosen for older runtimes; it expects three colour bytes followed by one alpha byte
	 * in each pixel.
	 */
	private void decodeImageLegacy() throws IOException, PdfException {
		BufferedImage bImageDataObj = ImageIO.read( imageStream );
		// ImageIO returns null when no reader recognises the data; rasters whose samples are not
		// stored as bytes are rejected because everything below reads the byte banks directly.
		if ( bImageDataObj == null || !( bImageDataObj.getData().getDataBuffer() instanceof DataBufferByte ) )
			throw new PdfException( PdfMessages.getString( PdfTextFormatter.decodeString( "" ) ) );
		ColorModel cm = bImageDataObj.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		DataBufferByte dbb = (DataBufferByte)bImageDataObj.getData().getDataBuffer();
		// getData returns a copy of the raster, so these banks belong to this method; the alpha
		// and mask code reads bank 0 only.
		byte[][] bankData = dbb.getBankData();
		imageWidth = bImageDataObj.getWidth();
		imageHeight = bImageDataObj.getHeight();

		if ( cm instanceof IndexColorModel ) {
			IndexColorModel icm = (IndexColorModel)cm;
			// Flattens the palette into consecutive component bytes: a 4-entry RGB palette gives a
			// 12-byte buffer r0 g0 b0 r1 g1 b1 and so on.
			int size = icm.getMapSize();
			int components = icm.getNumColorComponents();
			byte buf[] = new byte[ size*components ];
			int rgb[] = new int[ components ];
			for ( int i = 0, c = 0; i < size; i++ ) {
				icm.getComponents( i, rgb, 0 );
				for ( int j = 0; j < rgb.length; j++ )
					buf[ c++ ] = (byte)rgb[ j ];
			}
			// Array entries in order are a name, the base device colour space, a fixed integer
			// chosen by that base space, and the palette stream.
			ArrayList<PdfObject> al = new ArrayList<PdfObject>();
			al.add( 0, new PdfName( "" ) );
			switch ( cs.getType() ) {
				case ColorSpace.TYPE_GRAY:
					al.add( 1, deviceGrayName );
					al.add( 2, new PdfInteger( 1 ) );
					break;
				case ColorSpace.TYPE_RGB:
					al.add( 1, deviceRgbName );
					al.add( 2, new PdfInteger( 255 ) );
					break;
				default:
					throw new PdfException( PdfMessages.getString( Bitmap.D( "" ) ) + cs.getName( cs.getType() )
							+ PdfMessages.getString( PdfTextFormatter.decodeString( "" ) ) );
			}
			lookUpStream = new PdfStream( new PdfDict( new HashMap<PdfName, PdfObject>() ), ByteBuffer.wrap( buf ) );
			al.add( 3, lookUpStream );
			colorSpace = new PdfArray( al );
			// Each sample is a palette index, so the whole pixel size is the component depth.
			bitsPerComponent = icm.getPixelSize();
			// Only a bitmask palette gets a mask: a pixel equal to the transparent index becomes
			// 0, every other pixel 255.
			if ( icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK ) {
				byte mask[] = new byte[ bImageDataObj.getWidth()*bImageDataObj.getHeight() ];
				int transparentPixel = icm.getTransparentPixel();
				for ( int i = 0, c = 0; i < mask.length; i++, c++ ) {
					if ( bankData[ 0 ][ c ] == transparentPixel )
						mask[ c ] = 0;
					else
						mask[ c ] = (byte)255;
				}
				this.createSMaskDict( bImageDataObj.getWidth(), bImageDataObj.getHeight(), mask );
			}
			PdfByteOutputStream pbos = new PdfByteOutputStream();
			// All banks are written back to back as the sample data.
			for ( int i = 0, c = 0; i < bankData.length; ++i )
				pbos.write( bankData[ c++ ] );
			// limit(size()) followed by slice() gives a view that holds just the written bytes,
			// starting at position zero.
			streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
			return;
		}

		// Without a palette the colour space is a device name; the error message includes the name
		// of the unsupported colour-space type.
		switch ( cs.getType() ) {
			case ColorSpace.TYPE_GRAY:
				colorSpace = deviceGrayName;
				break;
			case ColorSpace.TYPE_RGB:
				colorSpace = deviceRgbName;
				break;
			default:
				throw new PdfException( PdfMessages.getString( Bitmap.D( "" ) ) + cs.getName( cs.getType() )
						+ PdfMessages.getString( PdfTextFormatter.decodeString( "" ) ) );
		}

		if ( cm.hasAlpha() ) {
			// The pixel size is spread over the colour components plus alpha: 32-bit RGBA gives
			// 32/(3+1) = 8.
			bitsPerComponent = cm.getPixelSize()/( cm.getNumColorComponents()+1 );
			byte mask[] = new byte[ (int)( imageWidth*imageHeight ) ];
			// One alpha byte per pixel is removed from the colour data: a 2x2 RGBA image has 16
			// bytes, minus 4, leaving 12 colour bytes.
			byte bData[] = new byte[ (int)( bankData[ 0 ].length-imageWidth*imageHeight ) ];
			// Three colour bytes are followed by one alpha byte that goes to the soft mask
			for ( int i = 0, c = 0, b = 0, d = 1; c < bankData[ 0 ].length; c++ ) {
				// d counts the byte position inside the pixel from 1 to 4; the fourth byte goes to
				// the mask and restarts the count.
				if ( d == 4 ) {
					d = 1;
					mask[ b++ ] = bankData[ 0 ][ c ];
					continue;
				}
				else if ( i >= bData.length )
					break;
				bData[ i++ ] = bankData[ 0 ][ c ];
				d++;
			}
			this.createSMaskDict( bImageDataObj.getWidth(), bImageDataObj.getHeight(), mask );
			PdfByteOutputStream pbos = new PdfByteOutputStream();
			pbos.write( bData );
			streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
			return;
		}
		// Without alpha each component gets an equal share of the pixel: 24-bit RGB gives 24/3 =
		// 8.
		bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
		PdfByteOutputStream pbos = new PdfByteOutputStream();
		for ( int i = 0; i < bankData.length; ++i )
			pbos.write( bankData[ i ] );
		streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
	}

	/**
	 * Uses the legacy decoder before Java 1.6 and on 1.6 up to update 17, and the modern decoder
	 * otherwise.
	 */
	private void decodeByJavaVersion() throws IOException, PdfException {
		String version = getJavaVersion();
		double versionNo = Double.parseDouble( getJavaMajorMinorVersion() );
		int updateNo = 0;
		int index = -1;
		// The update number is the text after '_' in the version string, so a string ending in _17
		// gives 17 and stays legacy while _18 goes modern; with no underscore updateNo stays 0.
		if ( ( index = version.indexOf( '_' ) ) != -1 )
			updateNo = Integer.parseInt( version.substring( index+1 ) );
		// Java 1.6 up to update 17 and older versions use the legacy decoder
		if ( versionNo == 1.6 ) {
			if ( updateNo <= 17 )
				decodeImageLegacy();
			else
				decodeImageModern();
		}
		else {
			// The exact comparison with 1.6 above leaves only lower values for legacy and higher
			// ones, such as 1.7 or 1.8, for modern.
			if ( versionNo < 1.6 ) {
				decodeImageLegacy();
			}
			else
				decodeImageModern();
		}
	}

	/**
	 * Decoder for newer runtimes; it treats the first byte of each alpha pixel as alpha and
	 * reverses the colour bytes that follow.
	 */
	private void decodeImageModern() throws IOException, PdfException {
		BufferedImage bImageDataObj = ImageIO.read( imageStream );
		if ( bImageDataObj == null || !( bImageDataObj.getData().getDataBuffer() instanceof DataBufferByte ) )
			throw new PdfException( PdfMessages.getString( Bitmap.D( "" ) ) );
		ColorModel cm = bImageDataObj.getColorModel();
		ColorSpace cs = cm.getColorSpace();
		DataBufferByte dbb = (DataBufferByte)bImageDataObj.getData().getDataBuffer();
		byte[][] bankData = dbb.getBankData();
		imageWidth = bImageDataObj.getWidth();
		imageHeight = bImageDataObj.getHeight();

		if ( cm instanceof IndexColorModel ) {
			IndexColorModel icm = (IndexColorModel)cm;
			int size = icm.getMapSize();
			int components = icm.getNumColorComponents();
			byte buf[] = new byte[ size*components ];
			int rgb[] = new int[ components ];
			for ( int i = 0, c = 0; i < size; i++ ) {
				icm.getComponents( i, rgb, 0 );
				for ( int j = 0; j < rgb.length; j++ )
					buf[ c++ ] = (byte)rgb[ j ];
			}
			ArrayList<PdfObject> al = new ArrayList<PdfObject>();
			al.add( 0, new PdfName( "" ) );
			switch ( cs.getType() ) {
				case ColorSpace.TYPE_GRAY:
					al.add( 1, deviceGrayName );
					al.add( 2, new PdfInteger( 1 ) );
					break;
				case ColorSpace.TYPE_RGB:
					al.add( 1, deviceRgbName );
					al.add( 2, new PdfInteger( 255 ) );
					break;
				default:
					throw new PdfException( PdfMessages.getString( PdfTextFormatter.decodeString( "" ) ) + cs.getName( cs.getType() )
							+ PdfMessages.getString( Bitmap.D( "" ) ) );
			}
			lookUpStream = new PdfStream( new PdfDict( new HashMap<PdfName, PdfObject>() ), ByteBuffer.wrap( buf ) );
			al.add( 3, lookUpStream );
			colorSpace = new PdfArray( al );
			bitsPerComponent = icm.getPixelSize();
			if ( icm.hasAlpha() && icm.getTransparency() == Transparency.BITMASK ) {
				byte mask[] = new byte[ bImageDataObj.getWidth()*bImageDataObj.getHeight() ];
				int transparentPixel = icm.getTransparentPixel();
				for ( int i = 0, c = 0; i < mask.length; i++, c++ ) {
					if ( bankData[ 0 ][ c ] == transparentPixel )
						mask[ c ] = 0;
					else
						mask[ c ] = (byte)255;
				}
				this.createSMaskDict( bImageDataObj.getWidth(), bImageDataObj.getHeight(), mask );
			}
			PdfByteOutputStream pbos = new PdfByteOutputStream();
			for ( int i = 0, c = 0; i < bankData.length; ++i )
				pbos.write( bankData[ c++ ] );
			streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
			return;
		}

		// The same device colour-space mapping as in the legacy decoder, with the same rejection
		// of other types.
		switch ( cs.getType() ) {
			case ColorSpace.TYPE_GRAY:
				colorSpace = deviceGrayName;
				break;
			case ColorSpace.TYPE_RGB:
				colorSpace = deviceRgbName;
				break;
			default:
				throw new PdfException( PdfMessages.getString( PdfTextFormatter.decodeString( "" ) ) + cs.getName( cs.getType() )
						+ PdfMessages.getString( Bitmap.D( "" ) ) );
		}

		if ( cm.hasAlpha() ) {
			bitsPerComponent = cm.getPixelSize()/( cm.getNumColorComponents()+1 );
			byte mask[] = new byte[ (int)( imageWidth*imageHeight ) ];
			byte bData[] = new byte[ (int)( bankData[ 0 ].length-imageWidth*imageHeight ) ];
			// Alpha comes first in each pixel; the colour bytes are stored in reverse order
			for ( int i = 0, b = 0, d = 0; i < bankData[ 0 ].length; ++i ) {
				// Byte positions 0, 4, 8 and so on are alpha bytes and fill the mask in pixel
				// order.
				if ( i%4 == 0 ) {
					mask[ d++ ] = bankData[ 0 ][ i ];
					continue;
				}
				else if ( b >= bData.length )
					break;
				// b advances once per colour byte, so the writes land reversed: with b at 3, i=5
				// goes to bData[5], i=6 to bData[4] and i=7 to bData[3].
				switch ( i%4 ) {
					case 1:
						bData[ b+2 ] = bankData[ 0 ][ i ];
						break;
					case 2:
						bData[ b ] = bankData[ 0 ][ i ];
						break;
					case 3:
						bData[ b-2 ] = bankData[ 0 ][ i ];
						break;
				}
				b++;
			}
			// The alpha bytes collected above become the soft mask at the image's full width and
			// height.
			this.createSMaskDict( bImageDataObj.getWidth(), bImageDataObj.getHeight(), mask );
			PdfByteOutputStream pbos = new PdfByteOutputStream();
			pbos.write( bData );
			streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
			return;
		}
		bitsPerComponent = cm.getPixelSize()/cm.getNumColorComponents();
		// The reader hands 3-byte colour pixels over as blue, green, red; the stream is red, green, blue
		if ( bImageDataObj.getType() == BufferedImage.TYPE_3BYTE_BGR )
			for ( int i = 0; i < bankData[ 0 ].length; i += 3 ) {
				// The in-place swap changes only the copied raster, not the BufferedImage returned
				// by ImageIO.
				byte blue = bankData[ 0 ][ i ];
				bankData[ 0 ][ i ] = bankData[ 0 ][ i+2 ];
				bankData[ 0 ][ i+2 ] = blue;
			}
		PdfByteOutputStream pbos = new PdfByteOutputStream();
		for ( int i = 0, c = 0; i < bankData.length; ++i )
			pbos.write( bankData[ c++ ] );
		streamBuffer = ( (ByteBuffer)ByteBuffer.wrap( pbos.getBuffer() ).limit( pbos.size() ) ).slice();
	}
}
