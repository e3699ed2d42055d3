/*
 * Decodes a PDF stream's data by running each filter named in its Filter entry over the stream
 * buffer, in the order listed. applyFilters reads the entry as one name or as an array of names
 * and passes each name, with its array position, to applyFilter. applyFilter replaces the buffer
 * with that filter's decoded output and, for Flate, looks up the matching DecodeParms to undo any
 * predictor. Each step reads the buffer the previous one wrote, so the array order is the decoding
 * order.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import com.brinemex.pdfone.filters.PdfAsciiHexFilter;
import com.brinemex.pdfone.filters.PdfRunLengthFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PdfFilter {

    private static int FILTER_KIND_NONE  = 0,
					   FILTER_KIND_ONE   = 1,
					   FILTER_KIND_TWO   = 2,
					   FILTER_KIND_THREE = 3;

    /**
     * Does nothing when the stream has no Filter entry. A non-name element in an array surfaces as
     * a ClassCastException and is reported as a bad file, and a Filter of any other type also
     * fails.
     */
    static void applyFilters(PdfStream stream)
        throws IOException, PdfException
    {
		PdfObject obj, filterObj;

        if((obj=stream.getFilters())!=null) {
			if(obj instanceof PdfArray) {
				try {
					List filterArray = ((PdfArray)obj).getList();
					int index=0;
					// index follows the position in the Filter array so that applyFilter can pick
					// the DecodeParms element at the same position.
					for(Iterator filters=filterArray.iterator(); filters.hasNext();index++) {
						filterObj = (PdfName)filters.next();
						applyFilter(stream, ((PdfName)filterObj).getValue(), index);
					}
				}
				catch(ClassCastException e) {
					throw new PdfBadFileException
						(PdfMessages.getMessage("Improper_entry_in_filter_array"));
				}
			}
			else if(obj instanceof PdfName) {
				// -1 marks a lone filter, whose DecodeParms is read as a single dictionary rather
				// than an array.
				applyFilter(stream, ((PdfName)obj).getValue(), -1);
			}
			else {
				throw new PdfBadFileException
					(PdfMessages.getMessage("Improper_Filters_entry_in_stream_dictinary"));
			}
		}
    }

    private static boolean areFiltersSupported(PdfStream stream) {
		PdfObject obj, filterObj;
        boolean isSupported = true;

		if((obj=stream.getFilters())==null)
			return true;
        else if(obj instanceof PdfArray) {
            try {
                List filterArray = ((PdfArray)obj).getList();
					for(Iterator filters=filterArray.iterator(); filters.hasNext();){
	                    filterObj = (PdfName)filters.next();
	                    isSupported = isSupportedFilter(((PdfName)filterObj).getValue());
					}
                return isSupported;
            }
            catch(ClassCastException e) {
                return false;
            }
        }
        else if(stream.getFilters() instanceof PdfName) {
			return isSupportedFilter(((PdfName)obj).getValue());
		}
		return false;
    }

    /**
     * Accepts only the names listed here, in full or abbreviated form; LZWDecode is matched only
     * in its full spelling.
     */
    private static boolean isSupportedFilter(String str) {
        if("FlateDecode".equals(str)||
           "Fl".equals(str)||
           "ASCIIHexDecode".equals(str)||
           "AHx".equals(str)||
           "ASCII85Decode".equals(str)||
           "A85".equals(str)||
           "RunLengthDecode".equals(str)||
           "RL".equals(str)||
           "LZWDecode".equals(str))
            return true;
        return false;
    }

    private static void applyFilter(PdfStream stream, String filter, int index)
        throws PdfException
    {
		PdfObject obj = stream.getDecodeParms();

        if("FlateDecode".equals(filter)||
           "Fl".equals(filter)) {
			// Inflating comes first because the predictor works on the inflated rows.
			stream.setBuffer(PdfFlateFilter.inflate(stream.getBuffer()));

			if(obj instanceof PdfArray) {
				if((obj=(PdfObject)((ArrayList)((PdfArray)obj).getList()).
					get(index)) instanceof PdfDict) {
					stream.setBuffer(PdfFlateFilter.applyPredictor(stream, (PdfDict)obj));
				}
			}
			else if(obj instanceof PdfDict) {
				stream.setBuffer(PdfFlateFilter.applyPredictor(stream, (PdfDict)obj));
			}
		}
		else if("ASCIIHexDecode".equals(filter)||
		        "AHx".equals(filter)) {
			stream.setBuffer(PdfAsciiHexFilter.decode(stream.getBuffer()));
		}
        else if("ASCII85Decode".equals(filter)||
                "A85".equals(filter)) {
            stream.setBuffer(PdfAscii85Filter.decode(stream.getBuffer()));
        }
		else if("RunLengthDecode".equals(filter)||
		        "RL".equals(filter)) {
			stream.setBuffer(PdfRunLengthFilter.decode(stream.getBuffer()));
		}
		else if("LZWDecode".equals(filter)) {
			stream.setBuffer(PdfLZWFilter.decode(stream.getBuffer()));
		}
		else if("DCTDecode".equals(filter)){
			return;
		}
		else {
			// Any other name stops decoding with an exception whose message includes the filter
			// name.
			throw new PdfException(PdfMessages.getMessage("Filter_filterName")+" "+
								   filter+" "+PdfMessages.getMessage("filterName_not_implemented"));
		}
    }
}
