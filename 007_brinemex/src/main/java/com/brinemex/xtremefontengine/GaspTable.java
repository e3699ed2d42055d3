/*
 * Holds a gasp table's version, a declared range count and the list of GaspRange entries, all set
 * by callers. The count is stored apart from the list, and nothing here keeps the two in step.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;
import java.util.List;

final class GaspTable
{
	int version;
	int numRanges;
	List<GaspRange> gaspRange = new LinkedList<GaspRange>();

	public GaspTable(){}

	public int getVersion()
	{
		return version;
	}

	public List<GaspRange> getGaspRange()
	{
		return gaspRange;
	}

	public int getNumRanges()
	{
		return numRanges;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public void setGaspRange(List<GaspRange> gaspRange)
	{
		this.gaspRange = gaspRange;
	}

	public void setNumRanges(int numRanges)
	{
		this.numRanges = numRanges;
	}

}
