/*
 * Orders reflected Method objects alphabetically by their trimmed names, for sorting method lists;
 * an argument that is not a Method fails with ClassCastException.
 */
package com.brinemex.xtremefontengine;

import java.lang.reflect.Method;
import java.util.Comparator;

class TrueTypeHandlerClosure5 implements Comparator<Object> {
	public int compare(Object method1, Object method2) {
		String methodName1 = ((Method) method1).getName().trim();
		String methodName2 = ((Method) method2).getName().trim();
		return methodName1.compareTo(methodName2);
	}
	
	TrueTypeHandlerClosure5(TrueTypeHandler handler){
		
	}
}
