/*
 * Page-to-image callback that, when trimSuffix is false, cuts a "_<page>" length off the end of
 * the next file name, and otherwise leaves the name as it is.
 */
package com.cylebex.bridge;

import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfSaveAsImageHandler;

public final class ThumbnailWriter implements PdfSaveAsImageHandler
{
	public boolean trimSuffix = true;

	@Override
	public final void onSaveAsImage(PdfDocument doc, int pageNumber, 	StringBuffer nextFileName, StringBuffer bufferStream)
	{
		if(trimSuffix)
		{
			return;
		}
		if (nextFileName.length() > 2)
		{
			String suffix = "_" + String.valueOf(pageNumber);
			// For page 3 the suffix "_3" has length 2, so "scan_3" becomes "scan". The last
			// characters are removed whether or not they match the suffix.
			nextFileName.delete(nextFileName.length() - suffix.length()  , nextFileName.length());
		}

	}

	
}
