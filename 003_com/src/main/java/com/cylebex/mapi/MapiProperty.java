package com.cylebex.mapi;

/**
 * One MAPI property: its type, its id, its values and, for a named property, its name.
 */
public final class MapiProperty
{
	public int type;
	public int id;
	public MapiValue[] values;
	private MapiStream stream;

	public static MapiProperty find(MapiProperty[] properties, int id)
	{
		for (int i = 0; properties != null && i < properties.length; i++)
		{
			if (properties[i] != null && properties[i].id == id) return properties[i];
		}
		return null;
	}

	public void setStream(MapiStream stream)
	{
		this.stream = stream;
	}

	public MapiStream getStream()
	{
		return stream;
	}

	/** The value, the array of values for a multi-valued property, null when there is none. */
	public Object getValue()
	{
		if (values == null || values.length == 0) return null;
		if (values.length == 1) return values[0] == null ? null : values[0].getValue();
		Object[] all = new Object[values.length];
		for (int i = 0; i < values.length; i++) all[i] = values[i] == null ? null : values[i].getValue();
		return all;
	}

	/** Drops the values and the name. */
	public void close()
	{
		values = null;
		stream = null;
	}

	public String toString()
	{
		return "0x" + Integer.toHexString(id) + "/0x" + Integer.toHexString(type) + "=" + getValue();
	}
}
