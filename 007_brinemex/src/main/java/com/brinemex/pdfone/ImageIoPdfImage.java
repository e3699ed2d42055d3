/*
 * Decodes a raster image read through ImageIO into the fields PdfImage exposes: width, height,
 * colorSpace, bitsPerComp and streamBuffer, plus lookUpStream for palette images and a soft mask
 * passed to createSMaskDict when the image carries transparency. The constructor rewinds the
 * stream, and selectDecoder runs one of two decoders, chosen by the running Java version. Both
 * decoders follow the same three paths. Palette images become an indexed colour-space array with a
 * packed lookup table, direct-colour images with alpha are split into colour and alpha samples,
 * and images without alpha are copied as they are. Only decodeBytesAlt reorders blue-first samples
 * into red-first order.
 */
package com.brinemex.pdfone;


import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

final class ImageIoPdfImage extends PdfImage
{
  /**
   * Source that both decoders hand straight to ImageIO.read; it must be set before selectDecoder
   * runs.
   */
  private FileImageInputStream imageStream;

  /**
   * Rewinds to offset 0 first so ImageIO reads the whole file even if the stream was already
   * partly consumed. Decoding happens here, so a constructed object either holds its pixel data or
   * the constructor has thrown.
   */
  ImageIoPdfImage( FileImageInputStream imageInput ) throws IOException, PdfException
  {
    imageStream = imageInput;
    imageInput.seek( 0 );
    selectDecoder();
  }

  // Java 1.6 up to update 17 and older versions use decodeBytes, newer ones decodeBytesAlt.
  private void selectDecoder() throws IOException, PdfException
  {
    // The text from getJavaMajorMinorVersion is parsed as a double; text that parseDouble cannot
    // read throws NumberFormatException out of the constructor.
    double ver = Double.parseDouble( getJavaMajorMinorVersion() );
    if( ver == 1.6 )
    {
      int update = 0;
      String version = getJavaVersionWithUpdate();
      // The update number is everything after the first underscore, so a version text ending in
      // _20 gives 20 and selects decodeBytesAlt. With no underscore, update stays 0 and the older
      // decoder is used; a non-numeric suffix makes parseInt throw.
      int underscore = version.indexOf( '_' );
      if( underscore != -1 )
      {
        update = Integer.parseInt( version.substring( underscore + 1 ) );
      }
      if( update <= 17 )
      {
        decodeBytes();
      }
      else
      {
        decodeBytesAlt();
      }
    }
    else if( ver < 1.6 )
    {
      decodeBytes();
    }
    else
    {
      decodeBytesAlt();
    }
  }

  private void decodeBytes() throws IOException, PdfException
  {
    // ImageIO.read returns null when no registered reader accepts the stream. The null check folds
    // that case into the same PdfException as a raster that is not byte-backed, such as an
    // int-packed image.
    BufferedImage bufImg = ImageIO.read( imageStream );

    DataBuffer dataBuffer = bufImg == null ? null : bufImg.getData().getDataBuffer();
    if( !( dataBuffer instanceof DataBufferByte ) )
    {
      throw new PdfException( PdfMessages.getString( PdfPageTextCache.G( "" ) ) ); //$NON-NLS-1$
    }

    ColorModel colorModel = bufImg.getColorModel();

    ColorSpace colorSpace = colorModel.getColorSpace();

    // Pixel samples below are read from bank 0 only, except where every bank is written out to the
    // pixel stream.
    byte[][] bytes = ( ( DataBufferByte ) bufImg.getData().getDataBuffer() ).getBankData();
    this.width = bufImg.getWidth();
    this.height = bufImg.getHeight();

    if( colorModel instanceof IndexColorModel )
    {
      IndexColorModel indexColorModel = ( IndexColorModel ) colorModel;

      int mapSize = indexColorModel.getMapSize();
      int numComponents = indexColorModel.getNumColorComponents();
      // The table packs the colour components of each palette entry one after another, each
      // narrowed to a byte. A 256-entry RGB palette therefore gives 768 bytes laid out R, G, B, R,
      // G, B and so on.
      byte[] lookupTable = new byte[ mapSize * numComponents ];
      int[] rgbVal = new int[ numComponents ];
      int idx = 0;
      for( int i = 0; i < mapSize; i++ )
      {
        indexColorModel.getComponents( i, rgbVal, 0 );
        for( int j = 0; j < rgbVal.length; j++ )
        {
          lookupTable[ idx++ ] = ( byte ) rgbVal[ j ];
        }
      }

      // The colour space becomes a four-element array. Slot 0 holds a name, slot 1 the base device
      // space, and slot 2 an integer that is 255 for RGB and 1 for gray. Slot 3 receives the
      // lookup stream once it exists.
      List aList = new ArrayList();
      aList.add( 0, new PdfName( "" ) ); //$NON-NLS-1$
      switch( colorSpace.getType() )
      {
        case ColorSpace.TYPE_RGB:
          aList.add( 1, CS_DEVICE_RGB );
          aList.add( 2, new PdfInteger( 255 ) );
          break;
        case ColorSpace.TYPE_GRAY:
          aList.add( 1, CS_DEVICE_GRAY );
          aList.add( 2, new PdfInteger( 1 ) );
          break;
        default:
          throw new PdfException( PdfMessages.getString( ArithmeticIntegerDecoder.G( "" ) ) + colorSpace.getName( colorSpace.getType() ) //$NON-NLS-1$
              + PdfMessages.getString( PdfPageTextCache.G( "" ) ) ); //$NON-NLS-1$
      }

      HashMap keyVal = new HashMap();
      // The lookup stream has an empty dictionary and wraps lookupTable directly. It is kept in
      // lookUpStream as well as being placed in the array.
      lookUpStream = new PdfStream( new PdfDict( keyVal ), ByteBuffer.wrap( lookupTable ) );

      aList.add( 3, lookUpStream );
      this.colorSpace = new PdfArray( aList );

      // For palette images, bits per component equal the bits per pixel index, for example 8 for a
      // 256-colour palette.
      bitsPerComp = indexColorModel.getPixelSize();
      // A mask is built only for bitmask transparency, where a single palette index is fully
      // transparent; palettes with partial alpha get no mask here.
      if( indexColorModel.hasAlpha() && indexColorModel.getTransparency() == IndexColorModel.BITMASK )
      {
        // The mask has one byte per pixel and reads bank 0 as one index byte per pixel. Each entry
        // is 0 where the index equals the transparent pixel and 0xff elsewhere, and the result
        // goes to createSMaskDict with the image size.
        byte[] alphaBytes = new byte[ bufImg.getWidth() * bufImg.getHeight() ];
        int maxLen = alphaBytes.length;
        int transpPix = indexColorModel.getTransparentPixel();
        for( int i = 0; i < maxLen; i++ )
        {
          if( bytes[ 0 ][ i ] == transpPix )
          {
            alphaBytes[ i ] = 0;
          }
          else
          {
            alphaBytes[ i ] = ( byte ) 0xff;
          }
        }
        createSMaskDict( bufImg.getWidth(), bufImg.getHeight(), alphaBytes );
      }

      PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
      // Every bank is appended in order to form the stream of palette indexes.
      for( int row = 0; row < bytes.length; row++ )
      {
        tempBuffer.write( bytes[ row ] );
      }

      // Limiting the wrapped array to size() and slicing gives a buffer that starts at position 0
      // and covers exactly the bytes written, whatever the length of the array getBuffer returns.
      ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
      streamBuffer = temp.slice();
    }
    else
    {
      // Only RGB and gray are accepted for direct-colour images; any other type, such as CMYK,
      // ends in a PdfException that names the space.
      switch( colorSpace.getType() )
      {
        case ColorSpace.TYPE_RGB:
          this.colorSpace = CS_DEVICE_RGB;
          break;
        case ColorSpace.TYPE_GRAY:
          this.colorSpace = CS_DEVICE_GRAY;
          break;
        default:
          throw new PdfException( PdfMessages.getString( ArithmeticIntegerDecoder.G( "" ) ) + colorSpace.getName( colorSpace.getType() ) //$NON-NLS-1$
              + PdfMessages.getString( PdfPageTextCache.G( "" ) ) ); //$NON-NLS-1$
      }

      if( colorModel.hasAlpha() )
      {
        // The pixel size covers the colour components plus one alpha component, so a 32-bit image
        // with three colour components gives 32 / 4 = 8 bits per component.
        bitsPerComp = colorModel.getPixelSize() / ( colorModel.getNumColorComponents() + 1 );
        // Alpha gets one sample per pixel, and colour gets whatever bank 0 holds beyond that. A 10
        // x 10 image with 400 bytes yields 100 alpha and 300 colour samples.
        byte[] alphaSamples = new byte[ ( int ) ( width * height ) ];
        byte[] imageSamples = new byte[ ( int ) ( bytes[ 0 ].length - ( width * height ) ) ];
        int alphaIdx = 0;
        int imageIdx = 0;
        // Every fourth sample is alpha, the others are colour samples.
        int skipSampleCnt = 1;
        // Tracing the counter: samples 0, 1 and 2 go to colour while it climbs from 1 to 4, then
        // sample 3 goes to alpha and resets it, and the cycle repeats at sample 4. Colour samples
        // keep the raster's order, and the loop stops once the colour array is full.
        for( int i = 0; i < bytes[ 0 ].length; i++ )
        {
          if( skipSampleCnt == 4 )
          {
            alphaSamples[ alphaIdx++ ] = bytes[ 0 ][ i ];
            skipSampleCnt = 1;
          }
          else
          {
            if( imageIdx >= imageSamples.length )
            {
              break;
            }
            imageSamples[ imageIdx++ ] = bytes[ 0 ][ i ];
            skipSampleCnt++;
          }
        }
        createSMaskDict( bufImg.getWidth(), bufImg.getHeight(), alphaSamples );

        PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
        tempBuffer.write( imageSamples );

        ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
        streamBuffer = temp.slice();
      }
      else
      {
        // Without alpha the pixel size splits evenly, so a 24-bit image with three components
        // gives 8 bits per component, and the banks are written unchanged.
        bitsPerComp = colorModel.getPixelSize() / colorModel.getNumColorComponents();
        PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
        for( int row = 0; row < bytes.length; row++ )
        {
          tempBuffer.write( bytes[ row ] );
        }

        ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
        streamBuffer = temp.slice();
      }
    }
  }

  /**
   * Follows the same three paths as decodeBytes. It differs in splitting alpha by position modulo
   * 4 and in reordering blue-first samples so that the stream is red-first.
   */
  private void decodeBytesAlt() throws IOException, PdfException
  {
    BufferedImage bufImg = ImageIO.read( imageStream );
    // A null image and a non-byte data buffer both end in PdfException, as in decodeBytes.
    DataBuffer dataBuffer = bufImg == null ? null : bufImg.getData().getDataBuffer();
    if( !( dataBuffer instanceof DataBufferByte ) )
    {
      throw new PdfException( PdfMessages.getString( ArithmeticIntegerDecoder.G( "" ) ) ); //$NON-NLS-1$
    }

    ColorModel colorModel = bufImg.getColorModel();
    ColorSpace colorSpace = colorModel.getColorSpace();

    byte[][] bytes = ( ( DataBufferByte ) bufImg.getData().getDataBuffer() ).getBankData();
    this.width = bufImg.getWidth();
    this.height = bufImg.getHeight();

    // The palette path matches decodeBytes: it builds the same indexed array, the same optional
    // bitmask soft mask and the same bank-by-bank pixel stream.
    if( colorModel instanceof IndexColorModel )
    {
      IndexColorModel indexColorModel = ( IndexColorModel ) colorModel;

      int mapSize = indexColorModel.getMapSize();
      int numComponents = indexColorModel.getNumColorComponents();
      byte[] lookupTable = new byte[ mapSize * numComponents ];
      int[] rgbVal = new int[ numComponents ];
      int idx = 0;
      for( int i = 0; i < mapSize; i++ )
      {
        indexColorModel.getComponents( i, rgbVal, 0 );
        for( int j = 0; j < rgbVal.length; j++ )
        {
          lookupTable[ idx++ ] = ( byte ) rgbVal[ j ];
        }
      }

      List aList = new ArrayList();
      aList.add( 0, new PdfName( "" ) ); //$NON-NLS-1$
      switch( colorSpace.getType() )
      {
        case ColorSpace.TYPE_RGB:
          aList.add( 1, CS_DEVICE_RGB );
          aList.add( 2, new PdfInteger( 255 ) );
          break;
        case ColorSpace.TYPE_GRAY:
          aList.add( 1, CS_DEVICE_GRAY );
          aList.add( 2, new PdfInteger( 1 ) );
          break;
        default:
          throw new PdfException( PdfMessages.getString( PdfPageTextCache.G( "" ) ) + colorSpace.getName( colorSpace.getType() ) //$NON-NLS-1$
              + PdfMessages.getString( ArithmeticIntegerDecoder.G( "" ) ) ); //$NON-NLS-1$
      }

      HashMap keyVal = new HashMap();
      lookUpStream = new PdfStream( new PdfDict( keyVal ), ByteBuffer.wrap( lookupTable ) );

      aList.add( 3, lookUpStream );
      this.colorSpace = new PdfArray( aList );

      bitsPerComp = indexColorModel.getPixelSize();
      if( indexColorModel.hasAlpha() && indexColorModel.getTransparency() == IndexColorModel.BITMASK )
      {
        byte[] alphaBytes = new byte[ bufImg.getWidth() * bufImg.getHeight() ];
        int maxLen = alphaBytes.length;
        int transpPix = indexColorModel.getTransparentPixel();
        for( int i = 0; i < maxLen; i++ )
        {
          if( bytes[ 0 ][ i ] == transpPix )
          {
            alphaBytes[ i ] = 0;
          }
          else
          {
            alphaBytes[ i ] = ( byte ) 0xff;
          }
        }
        createSMaskDict( bufImg.getWidth(), bufImg.getHeight(), alphaBytes );
      }

      PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
      for( int row = 0; row < bytes.length; row++ )
      {
        tempBuffer.write( bytes[ row ] );
      }

      ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
      streamBuffer = temp.slice();
    }
    else
    {
      switch( colorSpace.getType() )
      {
        case ColorSpace.TYPE_RGB:
          this.colorSpace = CS_DEVICE_RGB;
          break;
        case ColorSpace.TYPE_GRAY:
          this.colorSpace = CS_DEVICE_GRAY;
          break;
        default:
          throw new PdfException( PdfMessages.getString( PdfPageTextCache.G( "" ) ) + colorSpace.getName( colorSpace.getType() ) //$NON-NLS-1$
              + PdfMessages.getString( ArithmeticIntegerDecoder.G( "" ) ) ); //$NON-NLS-1$
      }

      if( colorModel.hasAlpha() )
      {
        bitsPerComp = colorModel.getPixelSize() / ( colorModel.getNumColorComponents() + 1 );
        byte[] alphaSamples = new byte[ ( int ) ( width * height ) ];
        byte[] imageSamples = new byte[ ( int ) ( bytes[ 0 ].length - ( width * height ) ) ];
        int alphaIdx = 0;
        int imageIdx = 0;
        // Every position divisible by 4 holds alpha, so each pixel's alpha comes first and its
        // three colour samples follow.
        for( int i = 0; i < bytes[ 0 ].length; i++ )
        {
          if( i % 4 == 0 )
          {
            alphaSamples[ alphaIdx++ ] = bytes[ 0 ][ i ];
          }
          else
          {
            if( imageIdx >= imageSamples.length )
            {
              break;
            }
            // Samples come as A, B, G, R; colour samples are stored as R, G, B.
            switch( i % 4 )
            {
              case 1:
                imageSamples[ imageIdx + 2 ] = bytes[ 0 ][ i ];
                break;
              case 3:
                imageSamples[ imageIdx - 2 ] = bytes[ 0 ][ i ];
                break;
              default:
                imageSamples[ imageIdx ] = bytes[ 0 ][ i ];
                break;
            }
            imageIdx++;
          }
        }
        createSMaskDict( bufImg.getWidth(), bufImg.getHeight(), alphaSamples );

        PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
        tempBuffer.write( imageSamples );

        ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
        streamBuffer = temp.slice();

      }
      else
      {
        bitsPerComp = colorModel.getPixelSize() / colorModel.getNumColorComponents();
        // Samples of 3-byte colour pixels come as B, G, R; colour samples are stored as R, G, B.
        if( bufImg.getType() == BufferedImage.TYPE_3BYTE_BGR )
        {
          // The swap works in place on bank 0 in steps of three, exchanging the first and third
          // byte of each pixel and leaving the middle one. It relies on the bank length being a
          // multiple of three.
          for( int i = 0; i < bytes[ 0 ].length; i += 3 )
          {
            byte blue = bytes[ 0 ][ i ];
            bytes[ 0 ][ i ] = bytes[ 0 ][ i + 2 ];
            bytes[ 0 ][ i + 2 ] = blue;
          }
        }
        PdfByteOutputStream tempBuffer = new PdfByteOutputStream();
        for( int row = 0; row < bytes.length; row++ )
        {
          tempBuffer.write( bytes[ row ] );
        }

        ByteBuffer temp = ( ByteBuffer ) ByteBuffer.wrap( tempBuffer.getBuffer() ).limit( tempBuffer.size() );
        streamBuffer = temp.slice();

      }
    }
  }

}
