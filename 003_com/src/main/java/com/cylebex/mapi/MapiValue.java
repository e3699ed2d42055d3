package com.cylebex.mapi;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * One value of a MAPI property: the raw bytes as stored, read as the Java value of the property
 * type (number, boolean, date, string or bytes).
 */
public final class MapiValue
{
	/** Code page of 8-bit strings (PT_STRING8) when the message names none. */
	public static Charset defaultCharset = Charset.forName("windows-1252");

	private final int type;
	private final byte[] raw;

	public MapiValue(int type, PropertyReader reader, int size) throws IOException
	{
		this.type = type;
		this.raw = reader.readBytes(size);
	}

	public int getType()
	{
		return type;
	}

	public byte[] getRaw()
	{
		return raw;
	}

	private long littleEndian(int count)
	{
		long value = 0;
		for (int i = Math.min(count, raw.length) - 1; i >= 0; i--) value = (value << 8) | (raw[i] & 0xFF);
		return value;
	}

	public Object getValue()
	{
		switch (type)
		{
			case 2: // PT_SHORT
				return Short.valueOf((short)littleEndian(2));
			case 3: // PT_LONG
			case 10: // PT_ERROR
				return Integer.valueOf((int)littleEndian(4));
			case 4: // PT_FLOAT
				return Float.valueOf(Float.intBitsToFloat((int)littleEndian(4)));
			case 11: // PT_BOOL
				return Boolean.valueOf(littleEndian(2) != 0);
			case 5: // PT_DOUBLE
			case 7: // PT_APPTIME
				return Double.valueOf(Double.longBitsToDouble(littleEndian(8)));
			case 6: // PT_CURRENCY
			case 20: // PT_LONGLONG
				return Long.valueOf(littleEndian(8));
			case 64: // PT_SYSTIME: 100 ns intervals since 1601-01-01
				return new Date(littleEndian(8) / 10000L - 11644473600000L);
			case 30: // PT_STRING8
				return trimNulls(new String(raw, defaultCharset));
			case 31: // PT_UNICODE
				return trimNulls(new String(raw, Charset.forName("UTF-16LE")));
			default: // PT_BINARY, PT_OBJECT, PT_CLSID
				return raw;
		}
	}

	private static String trimNulls(String s)
	{
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == 0) end--;
		return s.substring(0, end);
	}

	public String toString()
	{
		Object value = getValue();
		return value instanceof byte[] ? "[" + raw.length + " bytes]" : String.valueOf(value);
	}
}
