/*
 * Collects the operand numbers read for one operator while a top or private dictionary is parsed,
 * together with that operator and an optional extra entry. The accessors read the same list in
 * different ways: getArray and getDelta return the live list itself, while getNumber, getSID and
 * getBoolean read one index.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;


/* Class to hold Numbers(Operands) and Operators during 
 * the Operator check in a top or private dictionary */
class NumberOperands
{
	List<Number> values = new ArrayList<Number>();
	Operator operator= null;
	DictEntry extra = null;
	
	//Array
	public List<Number> getArray()
	{
		return values;
	}
	//Number
	public Number getNumber(int i)
	{
		return (Number)values.get(i);
	}
	//Delta
	public List<Number> getDelta()
	{
		return values;
	}
	//SID
	public Integer getSID(int i)
	{
		Number n = values.get(i);
		
		// Only an Integer counts as a SID; a Double operand, even 5.0, throws
		// IllegalArgumentException.
		if (n instanceof Integer)
			return (Integer) n;
		else 
			throw new IllegalArgumentException();
	}
	//Boolean
	public Boolean getBoolean(int i)
	{
		Number n = values.get(i);
		
		// Only Integer 0 or 1 is accepted; Integer 2 or Double 1.0 falls through to the
		// IllegalArgumentException.
		if (n instanceof Integer)
		{
			switch (n.intValue())
			{
				case 0:
					return Boolean.FALSE;
				case 1:
					return Boolean.TRUE;
			}
		}
		
		throw new IllegalArgumentException();
	}
	
	public String toString()
	{
		 return new StringBuffer().insert(0, getClass().getName()).append(FontPropertyInfo.decodeString("")).append(values).append(IllegalFormatException_.G("")).append(operator).append("").toString();
	}
}
