/*
 * Reads an image stream's dictionary into the fields a decoder needs: bit depth, size, filter
 * codes, colour space, decode ranges, mask settings and channel count. The constructor does all
 * the work in a fixed order. It looks up most entries under one key and, if that key is absent,
 * under a second one, and it resolves values through the renderer's getObject. If the object is
 * null or not a PdfStream, the constructor returns at once and only baseDevice is set.
 * ImageMaskInfo builds a second ImageContext over a mask stream and picks its decoder from that
 * context's filters.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

class ImageContext {

	PdfDict dict;

	/**
	 * Filter types of the image stream.
	 */

	int[] filters;
	/**
	 * Stream of an inline image
	 */
	PdfStream stream;
	PdfIndirectReference reference;
	boolean inlineImage = false;
	int bitsPerComponent;
	int height;
	int width;
	double[]decode;
	boolean inverted = false;
	boolean isMask = false;
	ColorSpaceInfo colorSpace;
	ImageMaskInfo imageMask = null;
	Color fillColor;
	PdfImageData imageData = null;

	int decodeFlag = 0;

	protected PdfContentRenderer baseDevice;
	/**
	 * Stays 1 unless the last filter code is 6. In that case setChannelCount recomputes it, and an
	 * integer dictionary entry, if present, overrides the result.
	 */
	int channelCount = 1;

	/**
	 * Gives 1 for spaceType 2, 5, 8 or 17, and for spaceType 23 to 25 only when colorCode is one
	 * of the five listed values. Every other combination gives 0. colorSpace must already be set.
	 */
	private void setChannelCount(){
		switch( colorSpace.spaceType ){
			case 2:
			case 5:
			case 8:
			case 17:
				channelCount = 1;
			break;
			case 23:
			case 24:
			case 25:
				switch( colorSpace.colorCode ){
					case 8:
					case 11:
					case 14:
					case 19:
					case 21:
						channelCount = 1;
					break;
					default:
						channelCount = 0;
				}
				break;
			
			default:
				channelCount = 0;
		}
	}

	
	ImageContext( PdfObject imageObject , boolean inline, PdfContentRenderer baseDevice) throws IOException, PdfException {		
		this.baseDevice=baseDevice;
		
		if (imageObject == null || !(imageObject instanceof PdfStream))
			return;			
		imageObject = ( PdfStream ) imageObject;

		dict=((PdfStream)imageObject).streamDict;

		// An inline image keeps the stream itself. Any other image keeps only an object/generation
		// reference and leaves stream null.
		if ( inline ) {
			inlineImage = true;
			stream = ( PdfStream ) imageObject;
		} else {
			reference = new PdfIndirectReference( ( ( PdfStream ) imageObject ).getObjectNumber( ), (( PdfStream ) imageObject ).getGenerationNumber( ) );
			stream = null;
		}

		HashMap imdict = (HashMap)dict.entries;
			PdfObject objVal;
		if ( imdict.containsKey( new PdfName( "BitsPerComponent" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "BitsPerComponent" ) );
			// A value that does not resolve to a PdfInteger is ignored, so bitsPerComponent stays
			// 0.
			if ( !( ( objVal = baseDevice.getObject( objVal ) ) instanceof PdfInteger ) )
				;
			else
				bitsPerComponent = ( ( PdfInteger ) objVal ).getInt( );
		} else if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
			if ( !( ( objVal = baseDevice.getObject( objVal ) ) instanceof PdfInteger ) )
				;
			else
				bitsPerComponent = ( ( PdfInteger ) objVal ).getInt( );
		}
		if ( imdict.containsKey( new PdfName( "Width" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "Width" ) );
			// The value must resolve to a PdfInteger, or the cast throws ClassCastException.
			// Height follows the same rule.
			width = ( ( PdfInteger ) baseDevice.getObject( objVal ) ).getInt( );

		} else if ( imdict.containsKey( new PdfName( "" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "" ) );
			width = ( ( PdfInteger ) baseDevice.getObject( objVal ) ).getInt( );

		}

		if ( imdict.containsKey( new PdfName( "Height" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "Height" ) );
			height = ( ( PdfInteger ) baseDevice.getObject( objVal ) ).getInt( );

		} else if ( imdict.containsKey( new PdfName( "" ) ) ) {
			objVal = ( PdfObject)imdict.get( new PdfName( "" ) );
			height = ( ( PdfInteger ) baseDevice.getObject( objVal ) ).getInt( );

		} 

		if ( imdict.containsKey( new PdfName( "Filter" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "Filter" ) );
			objVal = baseDevice.getObject( objVal ); 
			filters = baseDevice.getDecompFilterType( objVal );

		} else if ( imdict.containsKey( new PdfName( "" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "" ) );
			objVal = baseDevice.getObject( objVal ); 
			filters = baseDevice.getDecompFilterType( objVal );
		} 
		// This covers both a missing filter entry and a null result, so filters[filters.length -
		// 1] below always has an element.
		if ( filters == null ) {
			filters = new int[] { 0 };
		}
		// objVal is cleared so that the null check after the colour-space lookups shows whether
		// either key was present.
		objVal = null;
		if ( imdict.containsKey( new PdfName( "ColorSpace" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "ColorSpace" ) );
			objVal = baseDevice.getObject( objVal );
			 colorSpace = baseDevice.getViewerColorspace( objVal );
		} else if ( imdict.containsKey( new PdfName( "" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "" ) );					
			objVal = baseDevice.getObject( objVal );

			if ( objVal instanceof PdfName ) {
				colorSpace = baseDevice.readColorSpace(((PdfName)objVal).getString());
			}
			else if ( objVal instanceof PdfArray ) { 
				colorSpace = baseDevice.getViewerColorspace( objVal );
			}
		} 
			// The colour space is guessed from the buffer length. Example: at 8 bits, a 10x10
			// image with a 300-byte buffer becomes DeviceRGB, 100 bytes DeviceGray and 400 bytes
			// DeviceCMYK. A 1-bit image is always DeviceGray. Any other case passes null to
			// getViewerColorspace.
			if ( objVal == null ) {
				// guess the colour space from the size of the image data
				if ( bitsPerComponent == 8 ) {
					if ( ( ( PdfStream )imageObject ).streamBuffer.limit( ) == width * height * 3 ) {
						objVal = new PdfName( "DeviceRGB" );
					}
					if ( ( ( PdfStream )imageObject ).streamBuffer.limit( ) == width * height ) {
						objVal = new PdfName( "DeviceGray" );
					}
					else if ( ( ( PdfStream )imageObject ).streamBuffer.limit( ) == width * height * 4 ) {
						objVal = new PdfName( "DeviceCMYK" );
					}
				}
				if ( bitsPerComponent == 1 ) {
					objVal = new PdfName( "DeviceGray" );
				}
				colorSpace = baseDevice.getViewerColorspace( objVal );
			}

		// objVal is cleared again so the decode array is built only when one of its keys was
		// found.
		objVal = null;

		if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
			objVal = baseDevice.getObject( objVal );

		} else if ( imdict.containsKey( new PdfName( "" ) ) ) {
			objVal = ( PdfObject )imdict.get( new PdfName( "" ) );
			objVal = baseDevice.getObject( objVal );

		}
		// Each element must be a PdfNumber and is copied in order. Example: [1 0] gives decode
		// {1.0, 0.0}.
		if ( objVal != null )
			if(objVal instanceof PdfArray) {
				decode = new double[( ( PdfArray ) objVal ).getList( ).size( )];
				for ( int i = 0; i < ( ( PdfArray ) objVal ).getList( ).size( ); i++ ) {
					decode[i] = ( ( PdfNumber ) ( ( PdfArray ) objVal ).getList( ).get( i ) ).getVal( );
				}
			}

		PdfBoolean pdfBoolean = null;
		if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			pdfBoolean = (PdfBoolean)imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
		} else if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			pdfBoolean = (  PdfBoolean )imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
		}
		
		// The renderer's current fill colour is captured now, at construction, not when the image
		// is drawn.
		if (pdfBoolean != null){
			isMask = pdfBoolean.getBooleanValue();
			fillColor = baseDevice.pdfBrush.fillColor;
		}
		if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			imageObject = ( PdfObject ) imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
			imageObject = baseDevice.getObject( imageObject );
			imageData = new PdfImageData( imageObject, baseDevice );
		}

		if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ) ) ) {
			imageObject = ( ( PdfObject ) imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) ) );
			imageObject = baseDevice.getObject( imageObject );
			// A stream entry gives an ImageMaskInfo that holds its own decoder. An array entry
			// gives one that holds integer values. Any other type leaves imageMask null.
			if ( imageObject instanceof PdfStream ) {
				imageMask = new ImageMaskInfo( imageObject, baseDevice );
			} else if ( imageObject instanceof PdfArray ) {

				imageMask = new ImageMaskInfo( imageObject );
			}
		}

		if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ))) {
			// The stored value is cast directly, without resolving it through getObject, so it
			// must already be a PdfBoolean.
			interpolate = ( ( PdfBoolean ) imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) ) ).getBooleanValue();

		} 
		
		// Code 6 is the last-filter code that ImageMaskInfo maps to PdfJpegImage. The loop below
		// resolves the value repeatedly until it reaches a PdfInteger.
		if ( filters[filters.length - 1] == 6 ) {
			setChannelCount();
			if ( imdict.containsKey( new PdfName( PdfCCITT4DecodeFilter.decodeString( "" ) ))) {
				objVal = ( PdfObject ) imdict.get( new PdfName( PdfPagePresentation.decodeString( "" ) ) );
					while ( !( objVal instanceof PdfInteger ) ) {
						objVal = baseDevice.getObject( objVal );
					}
				if ( objVal != null ) {
						channelCount = ( ( PdfInteger ) objVal ).getInt( );
				}
			} 			
		}
	}
	/**
	 * Declared after the constructor, with no initialiser, so it is false unless the dictionary
	 * sets it.
	 */
	boolean interpolate;
}
