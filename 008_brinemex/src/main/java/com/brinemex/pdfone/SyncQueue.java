/*
 * Holds objects in arrival order in an ArrayList: put appends and notifies, and get removes from
 * the front once the list is non-empty.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

/* Synchronized queue; get() blocks until an object
 * has been put.
 */

class SyncQueue
{
	ArrayList items = null;

	public synchronized void put(Object o)
	{
		items.add(o);
		notify();
	}

	public synchronized Object get()
	{
		waitWhileEmpty();
		// Removing index 0 gives first-in, first-out order.
		return items.remove(0);
	}

	private synchronized void waitWhileEmpty()
	{
		while( items.isEmpty() )
		{
			try
			{
				synchronized( items )
				{
					wait();
				}
			}
			catch( InterruptedException ex )
			{}
		}
	}

	public SyncQueue()
	{
		items = new ArrayList();
	}

	public static class PdfEndOfViewerObjects
	{
		PdfEndOfViewerObjects()
		{ }
	}
}
