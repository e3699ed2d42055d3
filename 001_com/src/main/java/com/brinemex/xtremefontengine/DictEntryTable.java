/*
 * Finds a dictionary entry by its operator, given either as a name or a numeric code, by scanning
 * the entries list in order.
 */
package com.brinemex.xtremefontengine;

import java.util.Iterator;
import java.util.List;


class DictEntryTable {

	List<DictEntry> entries = null; 

	public DictEntry getEntry(String opName) {

		return findEntry(DictOperator.getOperator(opName));
	}

	public DictEntry getEntry(int opCode) {

		return findEntry(DictOperator.getOperator(new OperatorKey(opCode)));
	}

	/**
	 * Returns the first entry whose operator equals the requested one, or null; entries must be
	 * set before any lookup.
	 */
	private DictEntry findEntry(DictOperator opCode) {
		
		DictEntry entry = null;
		
		Iterator<DictEntry> iterator = entries.iterator();
		
		while (iterator.hasNext()) {
			
			entry = iterator.next();		

			if ( entry.operator.equals(opCode) )
				return entry;
		}

		return null;
	}
	
	public String toString() {
		
		return getClass().getName() + WeakIdentityTable.D("") + entries + "";
	}

}
