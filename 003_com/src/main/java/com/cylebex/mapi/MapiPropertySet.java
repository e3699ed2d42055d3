/*
 * Parses a MAPI property list from a PropertyReader into an array of properties, or wraps an array
 * that is already built. The input is read in this order: a count, then for each property a type
 * word, an id word, an optional stream, an optional value count and the values. Lookups by id go
 * through MapiProperty.find, and release closes every property. Any failure while parsing is
 * rethrown unchanged, including a checked IOException.
 */
package com.cylebex.mapi;

import java.io.IOException;
import java.util.ArrayList;

public final class MapiPropertySet
{
	MapiProperty[] properties;
	
	public MapiPropertySet(PropertyReader reader)
	{
		try
		{
			int propCount = (int)reader.readDword();
			// A dword above Integer.MAX_VALUE turns negative after the cast and is rejected here.
			if (propCount < 0) throw new IOException("Invalid MAPI property count: " + propCount);
			boolean isMultiple = false; 
			ArrayList<MapiProperty> propList = new ArrayList<MapiProperty>();
			for(int i = 0; i < propCount ; i ++)
			{
				MapiProperty prop = new MapiProperty();
				propList.add(prop);
				isMultiple = false;  
				
				prop.type = reader.readWord();
			
				// 0x1000 marks a multi-valued property
				if((prop.type & 0x1000) != 0)  isMultiple = true;
				// Clears the multi-valued flag so the switches see the base type. For example,
				// 0x101F becomes 31 and is marked multiple.
				prop.type &= ~0x1000;
				  
				// these types always carry a value count
				switch (prop.type)
				{   
					case 13: // PT_OBJECT
					case 30: // PT_STRING8
					case 31: // PT_UNICODE
					case 258: // PT_BINARY
					{
						isMultiple = true;
						break;
					}
				}
				   		
				prop.id = reader.readWord();
				// read stream properties
				if(prop.id >= 32768 && prop.id <= 0xFFFE)
				{
					// For ids from 32768 to 0xFFFE, the stream is read from the same reader before
					// the value count.
					MapiStream stream = new MapiStream(reader);
					prop.setStream(stream);
				}
				
				int mvSize = 1;
				// A single-valued property reads no count and holds exactly one value.
				if (isMultiple) mvSize = (int)reader.readDword();
				if (mvSize < 0) throw new IOException("Invalid MAPI value count: " + mvSize);
							
				ArrayList<MapiValue> values = new ArrayList<MapiValue>();
				
				int size = 0;
				   
				for (int mvIndex = 0; mvIndex < mvSize ; mvIndex ++)
				{
					switch (prop.type)
					{
						case 1: // PT_NULL
						{
							// A null value consumes no bytes.
							values.add(null);
							break;
						}
						case 2: // PT_SHORT
						case 3: // PT_LONG
						case 4: // PT_FLOAT
						case 10: // PT_ERROR
						case 11: // PT_BOOL
							// All of these read 4 bytes, PT_SHORT included.
							values.add(new MapiValue(prop.type,reader,4 ));
							break;
							
						case 5: // PT_DOUBLE
						case 6: // PT_CURRENCY
						case 7: // PT_APPTIME
						case 20: // PT_LONGLONG
						case 64: // PT_SYSTIME
							values.add(new MapiValue(prop.type, reader, 8 ));
							break;
							
						case 72: // PT_CLSID, GUID 128bit
							values.add(new MapiValue(prop.type, reader, 16 ));
							break;
							
						case 13: // PT_OBJECT
						case 30: // PT_STRING8
						case 31: // PT_UNICODE
						case 258: // PT_BINARY
							// Each variable-length value is preceded by its own dword size.
							size = (int)reader.readDword();
							if (size < 0) throw new IOException("Invalid MAPI value size: " + size);
							values.add(new MapiValue(prop.type, reader, size ));
							// values are padded to a multiple of 4 bytes
							if (size % 4 != 0 ) 
							{
								// A size of 5 skips 3 bytes, so the next value starts at offset 8.
								int bytesToCompensate = 4 - (size % 4);
								reader.skip(bytesToCompensate);
							}
							break;
						default:
							// One unknown type aborts the whole set.
							throw new IOException("Unknown MAPI type: " + prop.type );
					}
				}
				prop.values = values.toArray(new MapiValue[values.size()]);
			}
			properties = propList.toArray(new MapiProperty[propList.size()]);
		}
		catch(Throwable ex)
		{
			// Keeps the original exception type rather than wrapping it.
			throw sneakyThrow(ex);
		}
	}
	
	
	public MapiPropertySet(MapiProperty[] properties)
	{
		this.properties = properties;
	}
	
	public final MapiProperty[] getProperties()
	{
		return properties;
	}
	
	public final MapiProperty getProperty(int id) 
	{
		return MapiProperty.find(properties,id);
	}
	
	public final Object getValue(int id)
	{
		MapiProperty prop; 
		if((prop = this.getProperty(id)) != null) return prop.getValue();
		else return null;
	}
	
	public final void release()
	{
		// properties can be null only when the second constructor was given null.
		if (properties != null)
		{
			for(int i=0; i< properties.length; i++)
			{
				properties[i].close();
			}
		}
	}
	
	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The unchecked cast lets a checked throwable pass the compiler without being declared.
		// The method never returns normally.
		throw (T) thrown;
	}
}
