/*
 * Holds an image's mask in one of two forms, chosen by ImageContext from the mask entry's type. A
 * mask stream gets a decoder built over a fresh ImageContext that is marked inverted. An array
 * keeps the integers it lists in values.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

class ImageMaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	ImageMaskInfo(PdfObject imageMaskObj, PdfContentRenderer baseDevice)
	 throws IOException, PdfException {
		ImageContext imageContext = new ImageContext(imageMaskObj, false, baseDevice);
		int[] filters = imageContext.filters;
		// inverted is set before any decoder is constructed, so every decoder sees it.
		imageContext.inverted = true;
		// the decoder is chosen by the last filter applied to the stream
		if ( filters[filters.length - 1] == 7 ) {
				filter = new FlateImageDecoder(imageContext);
		} else if ( filters[filters.length - 1] == 6 ) {
				filter = new PdfJpegImage(imageContext);
		} else if ( filters[filters.length - 1] == 9 ) {
				filter = new Jbig2Image( imageContext );
		}
		else {
			// This branch handles any other code, including the 0 that ImageContext uses when
			// there is no filter.
			filter = new RawImageDecoder(imageContext);
		}
	}

	ImageMaskInfo( PdfObject maskObject ) {
		List list;
		if ( ( list = ( ( PdfArray ) maskObject ).getList( ) ) != null ) {
			values = new int[list.size( )];
			int index = 0;
			for ( int i = 0; i < list.size( ); ++i ) {
				// Each entry must be a PdfInteger. The local index shadows the field of the same
				// name, so the field stays 0.
				values[index++] = ( ( PdfInteger ) list.get( i ) ).getInt( );
			}
		}
	}


	ImageBase filter;
	int[] values;
	int index;
	int flags;
	int mode;
}
