/*
 * Stores one dictionary entry as its operand list, operator and extra key, and reads operands back
 * by index as an SID, a number or a boolean.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.List;


class DictEntry {

	List<Number> operands = new ArrayList<Number>();
	DictOperator operator;
	IntArrayKey extra;

	
	public Integer getSID(int index) {

		Number op = operands.get(index);
		
		if(op instanceof Integer){
		
			return (Integer)op;
		}
		else
			throw new IllegalArgumentException();
	}

	
	public Number getNumber(int index) {
		
		return operands.get(index);
	}
	
	public List<Number> getDelta() {
		
		return operands;
	}

	
	DictEntry() {
		
		operator = null;
		extra = null;		
	}

	
	/**
	 * Only an Integer 0 or 1 converts; any other value, or a Double such as 1.0, throws
	 * IllegalArgumentException.
	 */
	public Boolean getBoolean(int index) {
		
		Number op = operands.get(index);
		
		if(op instanceof Integer){

			switch(((Integer)op).intValue()){

			case 0:
				return false;
			case 1:
				return true;								
			}
		}
		throw new IllegalArgumentException();
	}

	
	/**
	 * Returns the live operand list, as getDelta does, so changes to it change this entry.
	 */
	public List<Number> getArray() {
		
		return operands;		
	}
	
	public String toString() {
		
		return getClass().getName() + FontPropertyInfo.decodeString("") + operands + _Arrays.D("") + operator + "";
	}
}
