/*
 * Pairs a string ID with its name.
 */
package com.brinemex.xtremefontengine;


class StandardStringEntry {

	String name;
	int sid;

	protected StandardStringEntry(int sid, String name) {
		this.sid = sid;
		this.name = name;
	}

	public int getSID() {
		return sid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Joins the result of FontPropertyInfo.decode, the SID, the result of
	 * FormatterClosedException_.i and then the name, in that order.
	 */
	@Override
	public String toString() {
		return new StringBuffer().insert(0, FontPropertyInfo.decode("")).append(sid)
				.append(FormatterClosedException_.i("")).append(name).append("").toString();
	}
}
