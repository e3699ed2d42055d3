/*
 * Compresses and inflates PDF stream data with java.util.zip, and reverses the row predictors that
 * DecodeParms may ask for after inflating. compressStream deflates a stream's buffer and records
 * FlateDecode at the front of its Filter entry. decodeStream inflates, then picks the DecodeParms
 * dictionary that belongs to FlateDecode and hands it to applyPredictor. Newly built buffers are
 * slices sized to the written bytes, so their capacity equals their content length; this matters
 * because deflate and inflate read their input by capacity from position 0.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
    The Flate filter compresses and decodes data using the zlib/deflate
    compression method.

*/

final class PdfFlateFilter {

    /**
     * Shared names used to read and update a stream's Filter entry; decodeStream also searches the
     * Filter array for FLATE_DECODE_NAME.
     */
    private static final PdfName FILTER_KEY_NAME = new PdfName("Filter"),
                                 FLATE_DECODE_NAME = new PdfName("FlateDecode");
    private static int DEFLATE_METHOD = 8;
    private static int BEST_SPEED_LEVEL = Deflater.BEST_SPEED,
                       BEST_COMPRESSION_LEVEL = Deflater.BEST_COMPRESSION,
                       DEFAULT_COMPRESSION_LEVEL = Deflater.DEFAULT_COMPRESSION,
                       PREDICTOR_NONE = 1,
                       PREDICTOR_TIFF = 2,
                       NO_COMPRESSION_LEVEL = 0;
    private static PdfFlateFilter instance=null;


    private PdfFlateFilter() {}

    private static synchronized PdfFlateFilter getInstance() {
        if(instance==null)
            instance = new PdfFlateFilter();
        return instance;
    }

    /**
     * Replaces the stream buffer with its deflated form, then records the encoding. FlateDecode
     * goes first in Filter because decoders apply the array left to right, so the encoding added
     * last must be undone first. A single existing name becomes a two-element array, and a Filter
     * of any other type is rejected as a bad file.
     */
    static void compressStream(PdfStream stream, int compLevel)
        throws PdfException
    {
        stream.setBuffer(deflate(stream.getBuffer(),Deflater.BEST_COMPRESSION));
        PdfDict dictStream = stream.getDictionary();
        PdfObject obj;
        if((obj=dictStream.getEntry(FILTER_KEY_NAME))==null)
            dictStream.getEntries().put(FILTER_KEY_NAME, FLATE_DECODE_NAME);
        else {
            if(obj instanceof PdfArray) {
                ((PdfArray)obj).getList().add(0, FLATE_DECODE_NAME);
            }
            else if(obj instanceof PdfName) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(PdfFlateFilter.FLATE_DECODE_NAME);
                arrayList.add(obj);
                dictStream.getEntries().put(PdfFlateFilter.FILTER_KEY_NAME, new PdfArray(arrayList));
            }
            else
                throw new PdfBadFileException(PdfMessages.getMessage("Improper_Filter_entry"));
        }
    }

    /**
     * Deflates every byte from index 0 up to the buffer's capacity, ignoring its position and
     * limit, and returns null for null input. Output is drained in 1024-byte chunks until the
     * deflater reports finished, which finish() makes reachable once all input is consumed.
     */
    private static ByteBuffer deflate(ByteBuffer data, int compressionLevel) {
        if(data==null) return null;
        Deflater deflater = new Deflater();
        byte[] dataBytes = new byte[data.capacity()];
        PdfByteOutputStream deflatedData = new PdfByteOutputStream();
        data.position(0);
        data.get(dataBytes);

        deflater.setLevel(compressionLevel);
        deflater.setInput(dataBytes);
        deflater.finish();

        byte[] writeBuffer = new byte[1024];
        while(!deflater.finished()) {
            int bytes = deflater.deflate(writeBuffer);
            deflatedData.write(writeBuffer, 0, bytes);
        }

        return ((ByteBuffer)ByteBuffer.
                    wrap(deflatedData.getBuffer()).
                        limit(deflatedData.size())).slice();
    }

    private static ByteBuffer deflateString(String str, int compressionLevel) {
        if(str==null||str.equals("")) return null;
        ByteBuffer data = ByteBuffer.allocate(2*str.length());
        for(int i=0; i<str.length(); i++)
            data.putChar(str.charAt(i));
        return PdfFlateFilter.deflate(data, compressionLevel);
    }

    /**
     * Inflates first and only then looks for predictor parameters. With a DecodeParms array, the
     * entry used is the one at the position of FlateDecode in the Filter array, or position 0 when
     * Filter is a single name; for Filter [/ASCII85Decode /FlateDecode] that is element 1. A name
     * not found, an out-of-range index or a non-dictionary element means no predictor is applied.
     */
    static void decodeStream(PdfStream stream) throws PdfException, IOException {
		PdfObject o = stream.getDecodeParms();
		stream.setBuffer(inflate(stream.getBuffer()));
		if(o!=null) {
			if(o instanceof PdfArray) {
				PdfObject f = stream.getDictionary().getEntry(FILTER_KEY_NAME);
				int idx = f instanceof PdfArray ? ((PdfArray)f).getList().indexOf(FLATE_DECODE_NAME) : 0;
				PdfObject xo = (idx>=0&&idx<((PdfArray)o).getList().size()) ? (PdfObject)((PdfArray)o).getList().get(idx) : null;
				if(xo instanceof PdfDict)
					stream.setBuffer(applyPredictor(stream, (PdfDict)xo));
			}
			else if(o instanceof PdfDict)
				stream.setBuffer(applyPredictor(stream, (PdfDict)o));
		}
    }

    /**
     * Returns null for null input, and returns the same buffer unchanged for a zero-capacity one;
     * otherwise it inflates all capacity bytes from index 0.
     */
    static ByteBuffer inflate(ByteBuffer data)
        throws PdfBadFileException
    {
		if(data==null) return null;
		else if(data.capacity()==0) return data;
        Inflater inflater = new Inflater();
        byte[] dataBytes = new byte[data.capacity()];
        PdfByteOutputStream inflatedData = new PdfByteOutputStream();

        data.position(0);
        data.get(dataBytes);
        inflater.setInput(dataBytes);

        byte[] writeBuffer = new byte[1024];
        while(!inflater.finished()) {
			int bytes;
			try {
				// The loop also stops when inflate yields no bytes, as when input runs out or a
				// preset dictionary is needed, so truncated data returns what was inflated so far
				// instead of failing; only malformed data throws.
				if(((bytes=inflater.inflate(writeBuffer))!=0&&!inflater.needsDictionary()))
					inflatedData.write(writeBuffer, 0, bytes);
				else
					break;
			}
			catch(DataFormatException dfe) {
				throw new PdfBadFileException(PdfMessages.
					getMessage("Compressed_data_format_is_invalid_Cant_use_Flate_filter"));
			}
        }

		return ((ByteBuffer)ByteBuffer.
					wrap(inflatedData.getBuffer()).
						limit(inflatedData.size())).slice();
    }

    /**
     * Reverses a TIFF (Predictor 2) or PNG (10 to 15) predictor row by row and returns the rebuilt
     * bytes. A null dictionary, or a Predictor that is absent, 0, 1 or 3 to 9, returns the buffer
     * untouched. Any failure inside the try block, including a wrong entry type or data ending
     * mid-row, is rethrown as PdfBadFileException with the DecodeParms message.
     */
    protected static ByteBuffer applyPredictor(PdfStream s, PdfDict decodeParms)
        throws PdfException
    {
		ByteBuffer TIFFData = null;

		if(s!=null)
			TIFFData = s.getBuffer();

		if(decodeParms==null)
			return TIFFData;

        PdfByteOutputStream pdfByteOutputStream = new PdfByteOutputStream();
		TIFFData.position(0);
        int predictor = 0, columns = 0, bits_per_comp = 8, no_of_components = 1;
        try {
			PdfObject o;
			if((o=decodeParms.getEntry(new PdfName("Predictor")))!=null)
				predictor = ((PdfInteger)o).getInt();
			if(predictor==0||predictor==PREDICTOR_NONE||(predictor>=3&&predictor<10))
				return TIFFData;
			if((o=decodeParms.getEntry(new PdfName("Columns")))!=null)
				columns = ((PdfInteger)o).getInt();
			// BitsPerComponent, then BPC, are looked up first in DecodeParms and then in the
			// stream dictionary; the default is 8.
			if(decodeParms.getEntries().containsKey(new PdfName("BitsPerComponent")))
				bits_per_comp = ((PdfInteger)decodeParms.getEntry(new PdfName("BitsPerComponent"))).getInt();
			else if(decodeParms.getEntries().containsKey(new PdfName("BPC")))
				bits_per_comp = ((PdfInteger)decodeParms.getEntry(new PdfName("BPC"))).getInt();
			else if(s.getDictionary().getEntries().containsKey(new PdfName("BitsPerComponent")))
				bits_per_comp = ((PdfInteger)s.getDictionary().getEntry(new PdfName("BitsPerComponent"))).getInt();
			else if(s.getDictionary().getEntries().containsKey(new PdfName("BPC")))
				bits_per_comp = ((PdfInteger)s.getDictionary().getEntry(new PdfName("BPC"))).getInt();
			// Colors in DecodeParms wins. Otherwise the stream's ColorSpace name, matched ignoring
			// case, gives 3 for DeviceRGB, 1 for DeviceGray and 4 for DeviceCMYK, and any other
			// name keeps 1.
			if(decodeParms.getEntries().containsKey(new PdfName("Colors")))
				no_of_components = ((PdfInteger)decodeParms.getEntry(new PdfName("Colors"))).getInt();
			else if(s.getDictionary().getEntries().containsKey(new PdfName("ColorSpace"))){
				if(((PdfName)s.getDictionary().getEntry(new PdfName("ColorSpace"))).getValue().equalsIgnoreCase("DeviceRGB"))
					no_of_components = 3;
				else if(((PdfName)s.getDictionary().getEntry(new PdfName("ColorSpace"))).getValue().equalsIgnoreCase("DeviceGray"))
					no_of_components = 1;
				else if(((PdfName)s.getDictionary().getEntry(new PdfName("ColorSpace"))).getValue().equalsIgnoreCase("DeviceCMYK"))
					no_of_components = 4;
			}

			int count = TIFFData.limit(), noOfBpp, bytes=0;
			// Bits are rounded up to whole bytes: Colors 3, BitsPerComponent 8 and Columns 100
			// give bppBytes 3 and rowBytes 300, while Colors 1, BitsPerComponent 1 and Columns 10
			// give 1 and 2. Long arithmetic keeps large products from wrapping.
			long bppBytes = ((long)no_of_components*bits_per_comp+7)/8,
				 rowBytes = ((long)columns*no_of_components*bits_per_comp+7)/8;
			// Rejects negative sizes and any pixel or row larger than the whole input. With empty
			// input nothing is checked, both arrays get length 0 and the loop never runs, so an
			// empty buffer is returned.
			if(bppBytes<0||rowBytes<0||(count>0&&(bppBytes>count||rowBytes>count)))
				throw new PdfBadFileException(PdfMessages.getMessage("Invalid_entry_present_in_DecodeParms"));
			noOfBpp = (int)Math.min(bppBytes, count);
			// The leading bytes make the left neighbour of the first pixel read as 0, and they
			// stay zero because decoding starts at index noOfBpp. prevRow starts all zero, so Up,
			// Average and Paeth on the first row see a zero row above.
			byte[] curRow = new byte[noOfBpp+(int)Math.min(rowBytes, count)], //row bytes after noOfBpp leading zero bytes
				   prevRow = new byte[curRow.length];
			// bytes counts input consumed, including each row's filter byte for PNG predictors;
			// the loop ends once it reaches the buffer's limit.
			while(count>bytes) {
				// For Predictor 15, each row's tag byte 0 to 4 maps to cases 10 to 14. For 10 to
				// 14, the declared type is used for every row and the tag byte is skipped. A value
				// of 2 selects the TIFF case.
				int filterType = predictor;
				if(predictor==15) {//actual filter exists in the first byte
					if((filterType = TIFFData.get())==-1)//Read filter byte
						break;
					filterType+=10;
				}
				else if(predictor>=10)
					TIFFData.get();// skip the row's filter byte
				int bytesRead = 0, offset = noOfBpp, bytesLess = curRow.length-offset;
				while(offset<curRow.length) {
					// The rest of the row is read in one call, so this loop runs once per row. Too
					// few bytes left throws BufferUnderflowException, which the outer catch turns
					// into a bad-file error.
					TIFFData.get(curRow, offset, bytesLess);
					if((bytesRead = bytesLess)!=-1) {
						bytes+=bytesRead+(predictor>=10?1:0);
						offset+=bytesRead;
						bytesLess = curRow.length-offset;
					}
					else
						break;
				}
				if(bytesRead!=-1) {
					switch(filterType) {
						case 2://TIFF predictor
							// Adds the byte one pixel to the left, modulo 256: with 3 bytes per
							// pixel, a stored 10 after a decoded 250 gives 4.
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)curRow[i-noOfBpp]&0xff));
								pdfByteOutputStream.write(curRow[i]);
							}
							break;
						case 10://Predictor none
							for(int i=noOfBpp; i<curRow.length; i++) {
								byte byteRead = curRow[i];
								pdfByteOutputStream.write(byteRead);
							}
							break;
						case 11://Sub
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)curRow[i-noOfBpp]&0xff));
								pdfByteOutputStream.write(curRow[i]);
							}
							break;
						case 12://Up
							// Adds the same byte of the previous decoded row.
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)prevRow[i]&0xff));
								pdfByteOutputStream.write(curRow[i]);
							}
							break;
						case 13://Average
							// Adds the floor of the mean of left and above, both read unsigned;
							// left 200 and above 101 add 150.
							for(int j=noOfBpp;j<curRow.length;j++) {
								curRow[j]=(byte)((int)curRow[j]+
									((int)((int)(curRow[j-noOfBpp]&0xff)+
									       (int)(prevRow[j]&0xff))>>1));
								pdfByteOutputStream.write(curRow[j]);
							}
							break;
						case 14://Paeth
							// Adds whichever of left a, above b or upper-left c is nearest to
							// a+b-c, with ties going to a, then b. For example, a 10, b 20 and c
							// 15 give p 15 and distances 5, 5 and 0, so c is added.
							for(int j=noOfBpp; j<curRow.length; j++) {
								int a, b, c, p, pa, pb, pc;
								a = (int)curRow[j-noOfBpp]&0xff;
								b = (int)prevRow[j]&0xff;
								c = (int)prevRow[j-noOfBpp]&0xff;
								p = a+b-c;
								pa = p-a;  // Difference (pseudo distance) from left
								pb = p-b;  // Difference (pseudo distance) from top
								pc = p-c;  // Difference (pseudo distance) from top-left

								// Take the absolute value of each difference
								if(pa<0) pa = -pa;
								if(pb<0) pb = -pb;
								if(pc<0) pc = -pc;

								if((pa<=pb)&&(pa<=pc))
									curRow[j] += a;
								else if(pb<=pc)
									curRow[j] += b;
								else
									curRow[j] += c;
								pdfByteOutputStream.write(curRow[j]);
							}
							break;
					}
				}
				else
					break;
				// The decoded row, including its zero lead, becomes the row above for Up, Average
				// and Paeth.
				for(int i=0; i<prevRow.length; i++)
					prevRow[i] = curRow[i];
			}
		}
		catch(Exception e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_entry_present_in_DecodeParms"));
        }
        return ((ByteBuffer)ByteBuffer.
                        wrap(pdfByteOutputStream.getBuffer()).
                limit(pdfByteOutputStream.size())).slice();
    }

    private static ByteBuffer applyPredictorToBuffer(ByteBuffer TIFFData, PdfDict decodeParms)
        throws PdfException
    {
		if(decodeParms==null)
			return TIFFData;
        PdfByteOutputStream deflatedData = new PdfByteOutputStream();
		TIFFData.position(0);

        int predictor = 0, columns = 1, bits_per_comp = 8, no_of_components = 3;
        try {
			PdfObject o;
			if((o=decodeParms.getEntry(new PdfName("Predictor")))!=null)
				predictor = ((PdfInteger)o).getInt();
			if(predictor==PREDICTOR_NONE||(predictor>=3&&predictor<10))
				return TIFFData;
			if((o=decodeParms.getEntry(new PdfName("Columns")))!=null)
				columns = ((PdfInteger)o).getInt();
			if(decodeParms.getEntries().containsKey(new PdfName("BitsPerComponent")))
				bits_per_comp = ((PdfInteger)decodeParms.getEntry(new PdfName("BitsPerComponent"))).getInt();
			if(decodeParms.getEntries().containsKey(new PdfName("Colors")))
				no_of_components = ((PdfInteger)decodeParms.getEntry(new PdfName("Colors"))).getInt();
			int count = TIFFData.limit(), noOfBpp, bytes=0;
			long bppBytes = ((long)no_of_components*bits_per_comp+7)/8,
				 rowBytes = ((long)columns*no_of_components*bits_per_comp+7)/8;
			if(bppBytes<0||rowBytes<0||(count>0&&(bppBytes>count||rowBytes>count)))
				throw new PdfBadFileException(PdfMessages.getMessage("Invalid_entry_present_in_DecodeParms"));
			noOfBpp = (int)Math.min(bppBytes, count);
			byte[] curRow = new byte[noOfBpp+(int)Math.min(rowBytes, count)], //row bytes after noOfBpp leading zero bytes
				   prevRow = new byte[curRow.length];
			while(count>bytes) {
				int filterType = predictor;
				if(predictor==15) {//actual filter exists in the first byte
					if((filterType = TIFFData.get())==-1)//Read filter byte
						break;
					filterType+=10;
				}
				else if(predictor>=10)
					TIFFData.get();// skip the row's filter byte
				int bytesRead = 0, offset = noOfBpp, bytesLess = curRow.length-offset;
				while(offset<curRow.length) {
					TIFFData.get(curRow, offset, bytesLess);
					if((bytesRead = curRow.length)!=-1) {
						bytes+=bytesRead;
						offset+=bytesRead;
						bytesLess = curRow.length-offset;
					}
					else
						break;
				}
				if(bytesRead!=-1) {
					switch(filterType) {
						case 2://TIFF predictor
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)prevRow[i-noOfBpp]&0xff));
								deflatedData.write(curRow[i]);
							}
							break;
						case 10://Predictor none
							for(int i=noOfBpp; i<curRow.length; i++) {
								byte byteRead = curRow[i];
								deflatedData.write(byteRead);
							}
							break;
						case 11://Sub
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)curRow[i-noOfBpp]&0xff));
								deflatedData.write(curRow[i]);
							}
							break;
						case 12://Up
							for(int i=noOfBpp; i<curRow.length; i++) {
								curRow[i] = (byte)(((int)curRow[i]&0xff)+
												   ((int)prevRow[i]&0xff));
								deflatedData.write(curRow[i]);
							}
							break;
						case 13://Average
							for(int j=noOfBpp;j<curRow.length;j++) {
								curRow[j]=(byte)((int)curRow[j]+
									((int)((int)(curRow[j-noOfBpp]&0xff)+
									       (int)(prevRow[j]&0xff))>>1));
								deflatedData.write(curRow[j]);
							}
							break;
						case 14://Paeth
							for(int j=noOfBpp; j<curRow.length; j++) {
								int a, b, c, p, pa, pb, pc;
								a = (int)curRow[j-noOfBpp]&0xff;
								b = (int)prevRow[j]&0xff;
								c = (int)prevRow[j-noOfBpp]&0xff;
								p = a+b-c;
								pa = p-a;  // Difference (pseudo distance) from left
								pb = p-b;  // Difference (pseudo distance) from top
								pc = p-c;  // Difference (pseudo distance) from top-left

								// Take the absolute value of each difference
								if(pa<0) pa = -pa;
								if(pb<0) pb = -pb;
								if(pc<0) pc = -pc;

								if((pa<=pb)&&(pa<=pc))
									curRow[j] += a;
								else if(pb<=pc)
									curRow[j] += b;
								else
									curRow[j] += c;
								deflatedData.write(curRow[j]);
							}
							break;
					}
				}
				else
					break;
				for(int i=0; i<prevRow.length; i++)
					prevRow[i] = curRow[i];
			}
		}
		catch(Exception e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_entry_present_in_DecodeParms"));
        }
        return ((ByteBuffer)ByteBuffer.
                        wrap(deflatedData.getBuffer()).
                            limit(deflatedData.size())).slice();
    }

    private static byte[] readRow(ByteBuffer TIFFData, int bytestoRead) {
		try {
			byte[] row = new byte[bytestoRead+1];
			TIFFData.get(row, 0, bytestoRead+1);
			return row;
		}catch(BufferUnderflowException e) {
			return null;
		}
	}

	private static int paethPredictor(int a, int b, int c) {
		int p  = a+b-c;
		int pa = Math.abs(p-a);
		int pb = Math.abs(p-b);
		int pc = Math.abs(p-c);

		if((pa<=pb)&&(pa<=pc)) return a;
		else if (pb<=pc) return b;
		else return c;
	}
}
