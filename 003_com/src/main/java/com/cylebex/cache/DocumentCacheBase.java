package com.cylebex.cache;

import com.cylebex.convert.Log;
import com.cylebex.utils.FileUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The base class representing document cache
 * 
 *
 */
public class DocumentCacheBase
{
	
	/** Cache for the items */
	protected ConcurrentHashMap cache = new ConcurrentHashMap (1000);
	
	/**
	 * Constructor
	 */
	DocumentCacheBase ()
	{	
	}
	
	/**
     * Added for caching using the source File and
     * target file for faster access
	 * 
	 * @param sourcePdfFile
	 * @param currentPage
	 * @param entry
	 * @param joinSourcePage
	 */
	public final void addToCache ( String sourcePdfFile, int currentPage, 
			                       CacheEntry entry, boolean joinSourcePage )
	{		
		if ( ( sourcePdfFile == null ) || ( entry == null ) || 
			   ( entry.getTargetFile () == null))
		{
			return;
		}
		
		/* for each SVG conversion, we end up creating 2 cache keys
		 * one using the document and page information of the conversion
		 * and the other using the base document alone, both pointing
		 * to the same CacheEntry. */
		
		String[] pieces = null;
		
		if (joinSourcePage) {
			// Page information is taken first from the target file path, and the source path is
			// used only when the target name has no page part.
			pieces = splitCacheKey (FileUtils.normalizePath (entry.getTargetFile ().getAbsolutePath ()));
		}
		
		String docPart = null;
		String pagePart = null;
		
		if (pieces != null) {
			docPart = pieces[0];
			pagePart = pieces[1];
		} else {
			if (joinSourcePage) {
				pieces = splitCacheKey (sourcePdfFile);
			}
			
			if (pieces != null) {
				docPart = pieces[0];
			} else {
				docPart = sourcePdfFile;
			}
			
			pagePart = Integer.toString (currentPage);
			
		}
		
		String suffix = pagePart;
		
		// pagePart is always set by the branches above, so the key always has an underscore and
		// page suffix.
		if (suffix == null)
			suffix = "";
		else
			suffix = "_" + pagePart;
		
		String key = docPart + suffix;
		
		
		// An existing page key is left alone, and in that case the base-document key is not
		// replaced either.
		if (cache.get (key) == null ) 
		{
			Log.debug("addding infos to cache, key: " + key + " baseDoc: " + docPart + " result: " +
			            entry.toString ());
			
			cache.put (key, entry);
			// The base-document key is overwritten, so it always points to the most recent page
			// entry added for that document.
			cache.put (docPart, entry);
		}		
	}
	
	public static String[] splitCacheKey (String key) {
		
		int extenIndex = key.lastIndexOf ('.');
		int first_ = key.lastIndexOf ('_');
		// If the key has no underscore, first_ is -1, the search starts at -2, and second_ is -1,
		// which fails the test below.
		int second_ = key.lastIndexOf ('_', first_ - 1);
		int lastSlash = key.lastIndexOf ('/');
		
		// A key splits only when the pattern base_x_page.ext appears after the last slash; for
		// example "/d/a_p_3.svg" gives "/d/a" and "3".
		boolean uselessFile = (( lastSlash < second_ &&
				lastSlash < first_ &&
				lastSlash < extenIndex &&
		second_ != -1) &&
		first_ != -1 &&
		extenIndex != -1);
		
		String baseFile;
		String pageSpecification;
		
		if (!uselessFile) {
			return null;
		}
		
		baseFile = key.substring (0, second_);
		pageSpecification = key.substring (first_ + 1, extenIndex);
		
		// A page value that FileUtils.toInt turns into 0 is treated as having no page.
		if (FileUtils.toInt (pageSpecification) == 0)
			return null;

		return new String[]{ baseFile, pageSpecification };
	}

}
