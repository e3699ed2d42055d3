package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfByteOutputStream;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfFileAttachment;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfPageTextCache;
import com.brinemex.pdfone.PdfStream;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;

public final class PdfAscii85Filter {
	private static PdfAscii85Filter instance = null;
	private static final PdfName ASCII85_NAME = new PdfName("");
	private final static PdfName FILTER_KEY = new PdfName("");
	
	/**
	 * Converts the encoded PDF buffer to decoded PDF buffer
	 * @param bb buffer to be decoded
	 * @return Decoded PDF buffer
	 * @throws PdfBadFileException
	 */
	public static ByteBuffer decode(ByteBuffer bb) throws PdfBadFileException {
		if (bb == null)
			return null;
		CharBuffer cb = CharBuffer.allocate(bb.capacity());
		try {
			for (int k = 0; k < bb.capacity(); k++)
				cb.put((char) (bb.get(k) & 0xff));
		} catch (Exception ex) {
			throw new PdfBadFileException(
					PdfMessages.getString(PdfFileAttachment
							.decode("")));
		}

		cb.position(0);

		int end = cb.capacity();

		while (end > 2 && (cb.charAt(end - 1) != '>' || cb.charAt(end - 2) != '~'))
			end--;

		if (end < 2 || cb.charAt(end - 1) != '>' || cb.charAt(end - 2) != '~')
			throw new PdfBadFileException(
					PdfMessages.getString(PdfPageTextCache.decode("")));

		long sum = 0;
		int limit = cb.capacity() - (cb.capacity() - (end - 2));
		int i = 0, c = 0;
		PdfByteOutputStream bos = new PdfByteOutputStream();
		byte[] base256 = new byte[4]; // to store the converted value

		long[] powers85 = new long[] { (long) Math.pow(85, 4),
				(long) Math.pow(85, 3), (long) Math.pow(85, 2),
				(long) Math.pow(85, 1), (long) Math.pow(85, 0) };

		while (cb.position() + 1 <= limit) {
			c = cb.get();
			switch (c) {
			case '\t':
			case '\n':
			case '\f':
			case '\r':
				continue;
			case ' ':
				continue;
			}

			if (c == 'z') {

				if (i != 0)
					throw new PdfBadFileException(PdfMessages
							.getString(PdfFileAttachment.decode("")));

				for (int j = 0; j < base256.length; j++)
					bos.write(0);

				continue;
			}

			if (c < '!' || c > 'u') // bad character for Ascii85 decoding
				throw new PdfBadFileException(PdfMessages
						.getString(PdfPageTextCache.decode("")));

			sum += powers85[i++] * (byte) (c - '!');

			if (i == 5) {
				long rest = sum;
				int e = 3;
				base256[3] = 0;
				base256[2] = 0;
				base256[1] = 0;
				base256[0] = 0;
				while (rest != 0) {
					base256[e--] += (byte) (rest % 256);
					rest /= 256;
				}

				for (int j = 0; j < base256.length; j++)
					bos.write(base256[j]);

				sum = 0;
				i = 0;
			}

		}

		if (i == 1) {
			throw new PdfBadFileException(PdfMessages
					.getString(PdfFileAttachment.decode("")));
		} else if (i > 1) {
			long rest = sum;
			int e = 3;
			base256[3] = 0;
			base256[2] = 0;
			base256[1] = 0;
			base256[0] = 0;
			while (rest != 0) {
				base256[e--] += (byte) (rest % 256);
				rest /= 256;
			}

			// check if we need to increment the value of the last byte in
			// a carry over situation
			for (int j = i - 1; j <= 3; j++)
				if (base256[j] != 0) {
					for (int k = i - 2; k >= 0 && ++base256[k] == 0; k--);
					break;
				}

			for (int j = 0; j < i - 1; j++)
				bos.write(base256[j]);
		}

		ByteBuffer byteBuffer = (ByteBuffer) ByteBuffer.wrap(bos.getBuffer())
				.limit(bos.size());
		return byteBuffer.slice();
	}

	static synchronized PdfAscii85Filter getInstance() {
		if (instance == null)
			instance = new PdfAscii85Filter();
		return instance;
	}

	private PdfAscii85Filter() {
	}

	/**
	 * Converts the decoded byte buffer passed as an argument to encoded PDF byte buffer 
	 * @param bb Buffer to be encoded
	 * @return Encoded byte buffer
	 */
	public static ByteBuffer encode(ByteBuffer bb) {

		if (bb == null)
			return null;

		int length = bb.capacity();
		long sum = 0;
		int count = 0;
		byte[] base85 = new byte[5]; // to store the converted value
		PdfByteOutputStream bos = new PdfByteOutputStream();
		for (int i = 0; i < length; i++) {
			sum = 0;
			count = 0;

			sum += (bb.get(i) & 0xFF) * Math.pow(256, 3);
			count++;
			if (++i < length) {
				sum += (bb.get(i) & 0xFF) * 256 * 256;
				count++;
				if (++i < length) {
					sum += (bb.get(i) & 0xFF) * 256;
					count++;
					if (++i < length) {
						sum += (bb.get(i) & 0xFF);
						count++;
					}
				}
			}

			if (sum == 0 && count == 4) {
				bos.write('z');
				continue;
			}

			for (int j = 0; j < base85.length; j++)
				base85[j] = '!';

			// unless an exact tuple of four bytes was processed adjust
			// the result before conversion.
			if (count != 4)
				for (int j = 1; j <= (4 - count); j++)
					sum /= 85;

			for (int j = count; j >= 0; j--) {
				base85[j] += (byte) (sum % 85);
				sum /= 85;
			}

			for (int j = 0; j <= count; j++)
				bos.write(base85[j]);
		}

		bos.write('~');
		bos.write('>'); // '~>' marks the end of data

		ByteBuffer byteBuffer = (ByteBuffer) ByteBuffer.wrap(bos.getBuffer())
				.limit(bos.size());
		return byteBuffer.slice();
	}

	/**
	 * Returns the PdfByteBuffer containing the encoded PDF Buffer
	 * @param s String to be encoded
	 * @return Encoded Byte Buffer
	 */
	public static ByteBuffer encode(String s) {
		if (s == null || s.equals(""))
			return null;

		ByteBuffer bb = ByteBuffer.allocate(2 * s.length());
		int l = 0;

		for (int i = 0; i < s.length(); i++) {
			bb.putChar(s.charAt(l++));
		}

		return encode(bb);
	}

	
	/**
	 * Converts the ByteBuffer of stream object to encoded Byte Buffer
	 * @param s Stream to be encoded
	 * @throws PdfException
	 */
	public static void encode(PdfStream s) throws PdfException {
		s.setBuffer(encode(s.getBuffer()));
		PdfDict d = s.getDictionary();
		PdfObject filter = d.getValue(FILTER_KEY);

		if (filter == null) {
			d.getMap().put(FILTER_KEY, ASCII85_NAME);
		} else if (filter instanceof PdfArray) {
			PdfArray a = (PdfArray) filter;
			a.getList().add(0, ASCII85_NAME);
		} else if (filter instanceof PdfName) {
			ArrayList<PdfObject> l;
			l = new ArrayList<PdfObject>();
			l.add(ASCII85_NAME);
			l.add(filter);
			d.getMap().put(FILTER_KEY, new PdfArray(l));
		} else
			throw new PdfBadFileException(
					PdfMessages.getString(PdfPageTextCache.decode("")));
	}

}
