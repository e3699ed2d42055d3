/*
 * Blocking first-in, first-out queue: put appends and wakes one waiting thread, and get blocks
 * until an item exists, then removes the oldest. Both lock and wait on the queue itself, and
 * interrupts during the wait are ignored.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

class ObjectQueue
{
	public static class PdfEndOfViewerObjects
	{

		PdfEndOfViewerObjects()
		{
		}
	}


	ArrayList items;

	public ObjectQueue()
	{
		items = null;
		items = new ArrayList();
	}

	public synchronized Object get()
	{
		waitForItems();
		Object value = items.remove(0);
		return value;
	}

	public synchronized void put(Object value)
	{
		items.add(value);
		super.notify();
	}

	private synchronized void waitForItems()
	{
		while(items.isEmpty())
		{
			try
			{
				synchronized(items)
				{
					super.wait();
				}
			}
			catch(InterruptedException interruptedexception) { }
		}
	}


}
