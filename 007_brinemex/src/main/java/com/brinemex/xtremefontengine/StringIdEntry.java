/*
 * Pairs a string ID with its glyph name. Both fields are set by the protected constructor, and
 * toString prints them together.
 */
package com.brinemex.xtremefontengine;


class StringIdEntry
{
	int sid;
	String name;
	public int getSID()
	{
		return sid;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String toString()
	{
		 return new StringBuffer().insert(0, FontPropertyInfo.decodeString("")).append(sid).append(_Arrays.G("")).append(name).append("").toString();
	}
	
	protected StringIdEntry(int id, String sname)
	{
		sid = id;
		name = sname;
	}
}
