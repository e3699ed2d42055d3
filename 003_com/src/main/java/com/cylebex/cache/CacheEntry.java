package com.cylebex.cache;

import com.brinemex.pdfone.PdfDocument;

import java.io.File;
import java.util.Calendar;

/**
 *
 * Holds data for the PDF Document cache 
 * with width, height and document itself
 * 
 *
 */
public final class CacheEntry implements Comparable
{
	
	/** Holds the original incoming file name */
	private File sourceFile = null;
	
	/** Holds the target file name this represent */
	private File targetFile = null;
	
	/** Holds the width */
	private int width = 0;

	/** Holds the height */	
	private int height = 0;

    /** Holds the creation timestamp */
    private long timestamp = 0;
    
	/** Holds the document it represents */
	private PdfDocument document = null;
	
	/** marked as closed */
	private boolean closed = false;
	
	CacheEntry ()
	{
        // The creation time in milliseconds is the only key for ordering, so entries made in the
        // same millisecond compare as equal.
        timestamp = Calendar.getInstance ().getTime ().getTime ();
	}	
	
	/** @return the width */
	public final int getWidth ()
	{
		return width;
	}

	/** 
	 * Set width 
	 * @param width */
	public final void setWidth (int width)
	{
		this.width = width;
	}

	/** @return the height */
	public final int getHeight ()
	{
		return height;
	}

	/** Sets the height 
	 * @param height */
	public final void setHeight (int height)
	{
		this.height = height;
	}	
	
	/**
	 * Sets the source file 
	 * @param sourceFile
	 */
	public final void setSourceFile (File sourceFile)
	{
		this.sourceFile = sourceFile;
	}

	/** @return the targetFile */
	public final File getTargetFile ()
	{
		return targetFile;
	}

	/**
	 * @param targetFile the targetFile to set
	 */
	public final void setTargetFile (File targetFile)
	{
		this.targetFile = targetFile;
	}

	/** @return the document */
	public final PdfDocument getDocument ()
	{
		return document;
	}

	/**
	 * @param document the document to set
	 */
	public final void setDocument (PdfDocument document)
	{
		this.document = document;
	}

	/* 
	 * Overriding the toString() for CacheEntry for logging
	 * 
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString ()
	{
		return "[width: " + width + " height: " +height + " target: " + targetFile + " source: " + sourceFile +"]";
	}
	
	/**
	 * Check if this element is marked closed
	 * 
	 * @return
	 */
	synchronized public final boolean isClosed () 
	{
		return this.closed;
	}
	
	/**
	 * Mark this elements as closed
	 * 
	 * @param closed
	 */
	synchronized public final void markClosed (boolean closed)
	{
		// The entry is always marked closed, whatever argument is passed, and nothing here clears
		// the mark.
		this.closed = true;
	}

	public final int compareTo(Object opposite)
	{
		// Passing an object that is not a CacheEntry throws ClassCastException; older entries sort
		// first.
		CacheEntry ce = (CacheEntry)opposite;
		
		if (this.timestamp < ce.timestamp)
		{
			return -1;
		}
		else if (this.timestamp == ce.timestamp)
		{
			return 0;
		}
		
		return 1;
	}
}
