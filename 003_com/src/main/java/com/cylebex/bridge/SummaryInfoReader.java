/*
 * Listens for a POI file system reader event and parses its stream into HPSF summary information,
 * which stays null if parsing fails or no event arrives.
 */
package com.cylebex.bridge;

final class SummaryInfoReader 
	implements org.apache.poi.poifs.eventfilesystem.POIFSReaderListener
{
	org.apache.poi.hpsf.SummaryInformation summaryInformation;
	
	SummaryInfoReader()
	{
		summaryInformation = null;
	}
	
	public final void processPOIFSReaderEvent(org.apache.poi.poifs.eventfilesystem.POIFSReaderEvent event)
	{
		try
		{
			summaryInformation = (org.apache.poi.hpsf.SummaryInformation)
				org.apache.poi.hpsf.PropertySetFactory.create(event.getStream());
		}
		catch (Exception ex)
		{
			// ignored: the summary information stays null
		}
	}
}
/* end of file */
