package com.cylebex.mapi;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The name of a named property (ids 0x8000 to 0xFFFE), which a TNEF property block stores between
 * the id and the values: the property set GUID, then a number (kind 0) or a UTF-16 name (kind 1).
 */
public final class MapiStream
{
	private final byte[] guid;
	private final int kind;
	private long number = -1;
	private String name = null;

	public MapiStream(PropertyReader reader) throws IOException
	{
		guid = reader.readBytes(16);
		kind = (int)reader.readDword();
		if (kind == 0)
		{
			number = reader.readDword();
		}
		else
		{
			int length = (int)reader.readDword();
			name = new String(reader.readBytes(length), Charset.forName("UTF-16LE"));
			if (name.endsWith("\0")) name = name.substring(0, name.length() - 1);
			// names are padded to a multiple of 4 bytes
			if (length % 4 != 0) reader.skip(4 - length % 4);
		}
	}

	public byte[] getGuid()
	{
		return guid;
	}

	public int getKind()
	{
		return kind;
	}

	public long getNumber()
	{
		return number;
	}

	public String getName()
	{
		return name;
	}
}
