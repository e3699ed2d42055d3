/*
 * Evaluates a sampled function that maps input colour components to values in an alternate colour
 * space. The constructor reads the sizes, bits per sample, order, decode and encode arrays from
 * the stream dictionary. It decompresses the stream when it is filtered and loads each byte as a
 * sample. Evaluation clamps each input to its domain and maps it through decode to a sample
 * position clamped to [0, size-1]. It then interpolates linearly between neighbouring samples,
 * maps the result through encode, and clamps it to the range. getAltImageBytes runs that
 * evaluation over 8-bit pixel data.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.nio.ByteBuffer;

class PdfAlternateColorSpace extends PdfFunction{
	float[] samples;
	int[] sizes;
	int bitsPerSample;
	int order;
	float[] encode;
	float[] decode;
	
	/**
	 * Swaps in the caller's decode array for a single evaluation and then puts the field back, so
	 * the stored decode array is unchanged afterwards.
	 */
	protected float[] getAlternateColorValues( float comps[], float[] decode ) {
		float[] tmpDecode = this.decode;
		this.decode = decode;
		comps = getAlternateColorValues( comps );
		this.decode = tmpDecode;
		
		return comps;
	}
	
	/**
	 * Returns 0 when input i has no size or decode pair. Otherwise an input of 1.4 with domain
	 * [0,1] is first clamped to 1, and the mapped position is then held within [0, sizes[i]-1].
	 */
	private float computeOutput( float s, int i ) {
		if( i >= sizes.length || i * 2 + 1 >= decode.length ) {
			return 0f;
		}
		s = s < domain[i*2] ?  domain[i*2] : s;
		s = s > domain[i*2+1] ? domain[i*2+1] : s;
		s = interpolate( s, domain[i*2], domain[i*2+1], decode[i*2], decode[i*2+1] );
		s = s < 0f ? 0f : s;
		s = s > sizes[i] - 1 ? sizes[i] - 1 : s;
		return s;
	}
	
	/**
	 * u is the ceiling of s. For s=2.25, u=3, and the result is 0.75 times the sample at
	 * 2*n+offset plus 0.25 times the sample at 3*n+offset. Here n is the stride of outputs per
	 * grid point and offset picks the output channel. A whole-number s gives ds=0, so the sample
	 * at s is used alone.
	 */
	private float interpolateSample( float s, int i, int n, int offset ) {
		int u = s - (int)s > 0 ? (int)s+1 : (int)s;
		float ds = (float)u - s;
		float dl = 1.0f - ds;
		// linear interpolation between the lower and upper sample
		s = (ds * sampleAt( (int)s * n + offset ) + dl * sampleAt( u * n + offset ));
		if( i * 2 + 1 < encode.length ) {
			s = interpolate( s, 0f, 1.0f, encode[ i * 2 ], encode[ i * 2 + 1 ] );
		}
		s = s < range[ i * 2] ? range[ i * 2] : s;
		return s > range[ i * 2 + 1 ] ? range[ i * 2 + 1 ] : s;
	}
	
	/**
	 * Out-of-range indexes are pinned to the first or last sample, and a missing or empty sample
	 * array yields 0.
	 */
	private float sampleAt( int index ) {
		if( samples == null || samples.length == 0 ) {
			return 0f;
		}
		if( index < 0 ) {
			index = 0;
		} else if( index >= samples.length ) {
			index = samples.length - 1;
		}
		return samples[ index ];
	}
	
	/**
	 * The input count is domain.length/2 and the output count is range.length/2. When there are
	 * fewer outputs than inputs, the components are first reversed, so [a,b,c] becomes [c,b,a].
	 * With equal counts, output i comes from input i. Otherwise each input's pass rewrites every
	 * output, so the last input's values are the ones returned.
	 */
	protected float[] getAlternateColorValues( float comps[] ){
		float[] alttones = new float[ range.length / 2 ];
		int insize = domain.length / 2, outsize = range.length / 2;
		float[] s;
		
		if( outsize < insize ) {
			float[] inComps = new float[ comps.length ];
			for( int i = 0, index = 0; i < comps.length; ++i ) {
				inComps[ comps.length - i - 1 ] = comps[ index++ ];
			}
			comps = inComps;
		}
		
		s = new float[ insize * 2 ];
		
		for( int i = 0; i < insize; ++i ) {
			s[ i * 2 ] = computeOutput( comps[ i ], i );
			if( outsize == insize ) {
				alttones[ i ] = interpolateSample( s[ i * 2 ], i, outsize, 0 );
			} else if( insize < outsize ) {
				for( int ao = 0; ao < outsize; ao++ ) {
					alttones[ ao ] = interpolateSample( s[ i * 2 ], ao, outsize, ao );
				}
			} else if( outsize < insize ) {
				for( int ao = 0; ao < outsize; ao++ ) {
					alttones[ ao ] = interpolateSample( s[ i * 2 ], ao, outsize, ao );
				}
			}
		}
		
		return alttones;
	}
	
	/**
	 * Bytes are read as unsigned values scaled to [0,1]. Each group of input-count bytes becomes
	 * output-count bytes, so 100 one-input bytes with three outputs become 300 bytes. Results are
	 * truncated by (byte)(v*255), and comps should hold whole groups.
	 */
	protected byte[] getAltImageBytes( byte comps[] ) {
		float[] tmpComps = new float[ domain.length / 2 ];
		float[] altComps = new float[ range.length / 2 ];
		byte[] imgBytes = new byte[ comps.length / tmpComps.length * altComps.length ];
		int pos = 0;
		
		for( int i = 0; i < comps.length; ) {
			for( int j = 0; j < tmpComps.length; j++ ) {
				tmpComps[ j ] = (float)( comps[ i++ ] & 0xFF ) / 255f;
			}
			altComps = getAlternateColorValues( tmpComps );
			for( int k = 0; k < altComps.length; k++ ) {
				imgBytes[ pos++ ] = (byte)( altComps[ k ] * 255f );
			}
		}
		
		return imgBytes;
	}
	
	public PdfAlternateColorSpace( PdfReader reader, PdfStream stream ) {
		super( reader, stream.streamDict );
		// numInputs is fixed at 1 whatever the domain holds, and the casts below throw
		// ClassCastException if a dictionary entry has another type.
		this.numInputs = 1;
		
		PdfArray sizeArray = (PdfArray)stream.streamDict.getMap().get( new PdfName("") );
		sizes = new int[ sizeArray.getList().size() ];
		for( int i = 0; i < sizeArray.getList().size(); i++ ) {
			sizes[ i ] = ((PdfNumber)sizeArray.getList().get( i )).getInt();
		}
		
		PdfInteger bpsInt = (PdfInteger)stream.streamDict.getMap().get( new PdfName(PdfByteOutputStream.decodeString("")) );
		bitsPerSample = bpsInt.getInt();
		
		if( stream.streamDict.getMap().containsKey( new PdfName(MouseActivityEvent.xorDecode("")) ) ) {
			PdfInteger orderInt = (PdfInteger)stream.streamDict.getMap().get( new PdfName(PdfByteOutputStream.decodeString("")) );
			order = orderInt.getInt();
		} else {
			order = 1; //spec default
		}
		
		if( stream.streamDict.getMap().containsKey( new PdfName(MouseActivityEvent.xorDecode("")) ) ) {
			PdfArray decodeArray = (PdfArray)stream.streamDict.getMap().get( new PdfName(PdfByteOutputStream.decodeString("")) );
			decode = new float[ decodeArray.getList().size() ];
			for( int i = 0; i < decodeArray.getList().size(); i++ ) {
				decode[ i ] = ((PdfNumber)decodeArray.getList().get( i )).getFloat();
			}
		} else {
			// default: [0, size-1] for each input
			decode = new float[ sizes.length * 2 ];
			for( int i = 0, index = 0; i < decode.length; i++ ) {
				if( i % 2 == 0 )
					decode[ i ] = 0;
				else
					decode[ i ] = sizes[ index++ ] - 1;
			}
		}
		
		if( stream.streamDict.getMap().containsKey( new PdfName(MouseActivityEvent.xorDecode("")) ) ) {
			PdfArray encodeArray = (PdfArray)stream.streamDict.getMap().get( new PdfName(PdfByteOutputStream.decodeString("")) );
			encode = new float[ encodeArray.getList().size() ];
			for( int i = 0; i < encodeArray.getList().size(); i++ ) {
				encode[ i ] = ((PdfNumber)encodeArray.getList().get( i )).getFloat();
			}
		} else {
			// Without an encode entry, encode refers to the range array itself rather than a copy.
			encode = new float[ range.length ];
			encode = range;
		}
		
		if( stream.streamDict.getMap().containsKey( new PdfName("") ) ) {
			try {
				// A failed decompression is swallowed, and the samples are then read from whatever
				// the stream buffer holds.
				PdfFilter.decompress( stream );
			} catch( Exception e ) {
			}
		}
		ByteBuffer strStr = stream.getBuffer();
		// Each byte up to the buffer's limit becomes one sample equal to its value divided by 256,
		// so 128 gives 0.5 and 255 gives about 0.996.
		samples = new float[ strStr.limit() ];
		strStr.position( 0 );
		for( int i = 0; i < strStr.limit(); i++ ) {
			samples[ i ] = (float)( strStr.get() & 0xFF ) / 256f;
		}
	}
	
}
