/*
 * Builds a PDF cross-reference table and its trailer, then writes both to a PdfWriter. Object
 * offsets come in as a long array or as an ArrayList or Vector of Long. The list constructors also
 * keep a sorted copy of those offsets. set() must run before write() or toString(), because both
 * need the trailer dictionary it builds. write() emits the header, one fixed-width line per
 * offset, the trailer dictionary, and a closing line with the given xref position and %%EOF. It
 * returns the number of bytes it wrote.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

class CrossRefTable {
	long[] offsets;
	long[] sortedOffsets;
	PdfDict trailerDict;
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	
	CrossRefTable( long offs[]){
		offsets = offs;
	}

	/**
	 * Every element must be a Long, or the cast throws ClassCastException; the long-array
	 * constructor leaves sortedOffsets null.
	 */
	CrossRefTable( ArrayList offs ) {
		Object[] o = offs.toArray();
		offsets = new long[ offs.size() ];
		sortedOffsets = new long[ offsets.length ];
		
		for( int i = 0; i < offsets.length; i++ ) {
			offsets[ i ] = ((Long)o[ i ]).longValue();
			sortedOffsets[ i ] = offsets[ i ];
		}
		
		Arrays.sort( sortedOffsets );
	}
	
	CrossRefTable( Vector offs ) {
		Object[] o = offs.toArray();
		offsets = new long[ offs.size() ];
		sortedOffsets = new long[ offsets.length ];
		
		for( int i = 0; i < offsets.length; i++ ) {
			offsets[ i ] = ((Long)o[ i ]).longValue();
			sortedOffsets[ i ] = offsets[ i ];
		}
		
		Arrays.sort( sortedOffsets );
	}
	
	/**
	 * Renders the table into memory with xref position 0 and no flush; any exception, including a
	 * trailer not yet set by set(), makes this return null.
	 */
	public String toString() {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PdfWriter writer = PdfWriter.memoryWriter( os );
			write( writer, 0, false );
			writer.dispose();
			os.close();
			return os.toString();

		} catch (Exception e) {
	    }
	    return null;
	}
	
	/**
	 * An Info reference is always added, while Root and Encrypt are left out when their ref is -1;
	 * every reference uses generation 0.
	 */
	protected void set( int size, int rootRef, int infoRef, int encryptRef, PdfArray id ) {
		HashMap<PdfName, PdfObject> map = new HashMap<PdfName, PdfObject>();
        map.put(new PdfName("Size"), new PdfInteger(size));
		map.put(new PdfName("Info"), new PdfIndirectReference(infoRef, 0));
		if (rootRef != -1) {
			map.put(new PdfName("Root"), new PdfIndirectReference(rootRef, 0));
		}
		if (encryptRef != -1) {
			map.put(new PdfName("Encrypt"), new PdfIndirectReference(encryptRef, 0));
		}
		map.put(new PdfName(""), id);
		trailerDict = new PdfDict( map );
	}
	
	/**
	 * The returned size is a running byte count kept beside the writes, so each added write must
	 * add its own length here.
	 */
	protected synchronized int write( PdfWriter writer, long xref, boolean continuation ) throws IOException, PdfException {
		int size = 0;
		DataOutputStream dos = writer.getDataOutputStream();
		dos.writeBytes( MouseActivityEvent.xorDecode(""));
		size +=4;
		size +=2; //\r\n
		
		boolean encDoc = writer.encryptDocument;

		String numEntries = Integer.toString( offsets.length );
		dos.writeBytes( PdfBrush.decodeString( "" ) + numEntries + "\r\n" );
		size +=( numEntries.length() + 4 );
		
		// Each written entry is exactly 20 bytes: 10-digit offset, space, 5-digit generation,
		// space, type letter, CRLF; offset 1234 in slot 3 gives "0000001234 00000 n\r\n", and
		// slots holding -1 write nothing.
		for( int i = 0; i < offsets.length; i++ ) {
			if( offsets[ i ] == -1 ) continue;
			
			//offset
			String off = Long.toString( offsets[ i ] );
			int l = off.length();
			//zero-pad the offset to 10 digits
			for( ; l < 10 ; ++l )
				dos.write( (byte)'0' );
			dos.writeBytes( off + ' ' );
			//gen
			String gen = Integer.toString( (i != 0)?0:65535 );
			l = gen.length();
			//zero-pad the generation to 5 digits
			for( ; l < 5 ; ++l )
				dos.write( (byte)'0' );
			dos.writeBytes( gen + ' ' );
			//n
			dos.write( ( i != 0)?(byte)'n':(byte)'f' );
			dos.writeBytes("\r\n");
			size += 20;
		}
		
		dos.writeBytes( MouseActivityEvent.xorDecode("") );
		size += 7;
		size += 2; //\r\n
		
		//write trailer dict
		
		if( encDoc )
			writer.encryptDocument = false;
		
		size += trailerDict.write(writer);

		if( encDoc )
			writer.encryptDocument = true; //begin encryption
		
		// xref is the byte position at which this table begins, and it is written here before the
		// end-of-file marker.
		String xrefConstant = PdfBrush.decodeString( "" ) + Long.toString( xref ) + "\r\n" + "%%EOF" + "\r\n";
		dos.writeBytes( xrefConstant );
		size += xrefConstant.length();
		// The stream is flushed only for a continuation write; otherwise flushing is left to the
		// caller.
		if( continuation )
			dos.flush();
		return size;
	}
}
