package com.cylebex.cache;

import com.cylebex.convert.Log;
import com.brinemex.pdfone.PdfDocument;

/**
 * Implements the Cache for PDF documents 
 * and relevant accessory methods
 * 
 */
public class PdfDocumentCache extends DocumentCacheBase 
{
	
	/** holds the instance of the cache */
	private static PdfDocumentCache instance = null;

	/**
	 * Constructor 
	 * 
	 */
	PdfDocumentCache ()
	{
		super ();
	}
	

	/**
	 * Returns the instance of the cache
	 * 
	 * @return PdfDocumentCache
	 */
	public synchronized static PdfDocumentCache getInstance ( )
	{
		if ( instance == null )
		{
			synchronized (PdfDocumentCache.class) 
			{
				if ( instance == null ) 
				{
				  instance = new PdfDocumentCache ();
				}
			}
		}
		return instance; 
	}

	/**
	 * Implements the caching semantics for the PDF Documents
	 * If we can find PdfDocument in cache we return it otherwise
	 * we create it, cache it and return it.   
	 * 
	 * @param sourcePdfFile
	 * @param willCreate
	 * @return
	 */
	private synchronized PdfDocument lookup (String sourcePdfFile, boolean willCreate)
	{	

		if (sourcePdfFile == null)
			return null;

		String[] pruned;
		String key;
		pruned = splitCacheKey (sourcePdfFile);
		// A key that names a single page is reduced to its base document, so every page of one
		// document shares a single PdfDocument.
		key = (pruned != null) ? pruned[0] : sourcePdfFile;

		CacheEntry elem = (CacheEntry) cache.get (key);
		
		PdfDocument doc = null;

		/* 
		 * Behavior on retrieval request
		 * 
		 * willCreate flag is set: 
		 *  
		 * if the document is not in the cache it is created,
		 * put in the cache and returned
		 * 
		 * willCreate flag is unset: 
		 * 
		 * the document, if cached, is closed and removed
		 * from the cache; null is returned */

		if (!willCreate) {

			// In removal mode the document is closed before its entry is removed; a failure to
			// close is only logged and the entry is still removed.
			if (elem != null) {

				doc = elem.getDocument();
				try {
					doc.close();
				}
				catch (Exception ex) {
					Log.debug ("Error closing PDF document, sourcePdfFile: " + sourcePdfFile + " key: " + key);
				}
				cache.remove(key);

			}
			
			return null;
		}

		
			// The new document is stored under the base key while the method holds the lock, so
			// concurrent callers all get the same instance.
			if (elem == null) {
				doc = new PdfDocument ();
				CacheEntry entry = new CacheEntry ();
				entry.setDocument(doc);
				cache.put(key, entry);
			} else {
				doc = elem.getDocument ();
			}
		
		
		return doc;
	}

	/**
	 * Provides API for getting the PdfDocument from the cache if 
	 * exists, otherwise create it and put in the cache. This is the API
	 * which is used by the code to get the PdfDocument. 
	 * 
	 * @param key
	 * @return
	 */
	public final PdfDocument getOrCreate (String key)
	{
		return this.lookup (key,true);
		
	}
	
	/**
	 * Closes the cached PdfDocument for the key, if any, removes it
	 * from the cache and returns null.
	 * 
	 * @param key
	 * @return
	 */
	public final PdfDocument getCached (String key)
	{
		// Despite its name, this method always returns null and removes the entry; CacheCleanTask
		// uses it to evict.
		return this.lookup (key,false);
		
	}
    
	
}
