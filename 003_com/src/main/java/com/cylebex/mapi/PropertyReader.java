package com.cylebex.mapi;

import java.io.IOException;

/**
 * Reads the little-endian fields of a MAPI property block (a TNEF attribute, a .msg property
 * stream) from a byte array.
 */
public final class PropertyReader
{
	private final byte[] data;
	private int position;
	private final int end;

	public PropertyReader(byte[] data)
	{
		this(data, 0, data.length);
	}

	public PropertyReader(byte[] data, int offset, int length)
	{
		this.data = data;
		this.position = offset;
		this.end = Math.min(data.length, offset + length);
	}

	private void require(int count) throws IOException
	{
		if (count < 0 || position + count > end) throw new IOException("MAPI data ends early: " + count + " bytes wanted, " + (end - position) + " left");
	}

	/** Unsigned 32-bit value. */
	public long readDword() throws IOException
	{
		require(4);
		long value = (data[position] & 0xFFL) | (data[position + 1] & 0xFFL) << 8 | (data[position + 2] & 0xFFL) << 16 | (data[position + 3] & 0xFFL) << 24;
		position += 4;
		return value;
	}

	/** Unsigned 16-bit value. */
	public int readWord() throws IOException
	{
		require(2);
		int value = (data[position] & 0xFF) | (data[position + 1] & 0xFF) << 8;
		position += 2;
		return value;
	}

	public byte[] readBytes(int count) throws IOException
	{
		require(count);
		byte[] bytes = new byte[count];
		System.arraycopy(data, position, bytes, 0, count);
		position += count;
		return bytes;
	}

	public void skip(int count) throws IOException
	{
		require(count);
		position += count;
	}

	public int available()
	{
		return end - position;
	}
}
