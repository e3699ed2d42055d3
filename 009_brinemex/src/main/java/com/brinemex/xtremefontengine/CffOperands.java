/*
 * Holds an ordered list of numeric operands with accessors that check the type at an index before
 * returning it. getSID accepts only an Integer and getBoolean only an Integer 0 or 1, throwing
 * IllegalArgumentException otherwise; an index outside the list throws from the list itself.
 * getArray and getDelta both return the same live list, so changes through either affect the
 * other.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;


class CffOperands 
{
	List<Number> operands;
	
	Operator	topDict;
	IntArrayKey	privateDict;

	public List<Number> getArray()
	{
		return operands;
	}

	public List<Number> getDelta()
	{
		return operands;
	}

	public Integer getSID(int i)
	{
		Number tmp = operands.get(i);
		if(tmp instanceof Integer)
		{
			return (Integer)tmp;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public Number getNumber(int i)
	{
		return operands.get(i);
	}

	public Boolean getBoolean(int i)
	{
		Number n = operands.get(i);
		if (n instanceof Integer)
		{
			switch(n.intValue())
			{
				case 0:
					return Boolean.FALSE;
				case 1:
					return Boolean.TRUE;
			}
		}
		throw new IllegalArgumentException();
	}

	CffOperands()
	{
		operands = new ArrayList<Number>();
		topDict = null;
		privateDict = null;
	}

	@Override
	public String toString()
	{
		// Joins the class name, the operand list and topDict with separator text from _String.A
		// and FontFactory.decode.
		return getClass().getName() + _String.A("") + operands + FontFactory.decode("") + topDict + "";
	}

}
