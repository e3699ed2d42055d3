package com.brinemex.pdfone.filters;

import com.brinemex.pdfone.PdfArray;
import com.brinemex.pdfone.PdfBadFileException;
import com.brinemex.pdfone.PdfDict;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfMessages;
import com.brinemex.pdfone.PdfName;
import com.brinemex.pdfone.PdfNull;
import com.brinemex.pdfone.PdfObject;
import com.brinemex.pdfone.PdfStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Decodes the data of a stream through the filters its dictionary names (PDF Reference 3.3). The
 * general filters are applied in order; an image filter (DCTDecode, JPXDecode, CCITTFaxDecode,
 * JBIG2Decode) and the filters after it stay on the stream for the image code.
 */
public class PdfFilter {

    private static final PdfName FILTER = new PdfName("Filter");
    private static final PdfName DECODE_PARMS = new PdfName("DecodeParms");
    private static final PdfName DP = new PdfName("DP");

    private PdfFilter() {
    }

    public static void decompress(PdfStream stream) throws IOException, PdfException {
        PdfObject filterObj = stream.filters;
        if (PdfNull.isNull(filterObj)) {
            return;
        }
        List names = asList(filterObj);
        List parms = PdfNull.isNull(stream.decodeParms) ? new ArrayList() : asList(stream.decodeParms);
        int applied = 0;
        try {
            for (; applied < names.size(); applied++) {
                String name = ((PdfName) names.get(applied)).getString();
                PdfObject parm = applied < parms.size() ? (PdfObject) parms.get(applied) : null;
                PdfDict parmDict = parm instanceof PdfDict ? (PdfDict) parm : null;
                ByteBuffer data = stream.getBuffer();
                data.position(0);
                if (name.equals("FlateDecode") || name.equals("Fl")) {
                    data = PdfFlateFilter.decode(data, parmDict);
                } else if (name.equals("LZWDecode") || name.equals("LZW")) {
                    data = PdfFlateFilter.applyPredictor(PdfLZWFilter.decode(data), parmDict);
                } else if (name.equals("ASCIIHexDecode") || name.equals("AHx")) {
                    data = PdfAsciiHexFilter.decode(data);
                } else if (name.equals("ASCII85Decode") || name.equals("A85")) {
                    data = PdfAscii85Filter.decode(data);
                } else if (name.equals("RunLengthDecode") || name.equals("RL")) {
                    data = PdfRunLengthFilter.decode(data);
                } else if (name.equals("Crypt")) {
                    continue;
                } else {
                    break;
                }
                data.position(0);
                stream.setBuffer(data);
            }
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Improper_entry_in_filter_array"));
        } catch (RuntimeException e) {
            throw new PdfException(PdfMessages.getMessage("Stream_data_could_not_be_decoded"), e);
        }
        // The filters applied are gone from the stream; those left stay for the image code.
        Map map = stream.getDictionary().getMap();
        map.remove(DP);
        if (applied >= names.size()) {
            map.remove(FILTER);
            map.remove(DECODE_PARMS);
            stream.filters = null;
            stream.decodeParms = null;
        } else if (applied > 0) {
            stream.filters = new PdfArray(new ArrayList(names.subList(applied, names.size())));
            map.put(FILTER, stream.filters);
            if (parms.size() > applied) {
                stream.decodeParms = new PdfArray(new ArrayList(parms.subList(applied, parms.size())));
                map.put(DECODE_PARMS, stream.decodeParms);
            } else {
                stream.decodeParms = null;
                map.remove(DECODE_PARMS);
            }
        }
    }

    private static List asList(PdfObject obj) throws PdfException {
        if (obj instanceof PdfArray) {
            return ((PdfArray) obj).getList();
        }
        if (obj instanceof PdfName || obj instanceof PdfDict) {
            List list = new ArrayList();
            list.add(obj);
            return list;
        }
        throw new PdfBadFileException(PdfMessages.getMessage("Improper_Filters_entry_in_stream_dictinary"));
    }

    /** The string decoders the callers name; their arguments were emptied, so they hand them back. */
    public static String decodeString(String s) {
        return s;
    }

    public static String m(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String unscramble(String s) {
        return s;
    }

    public static String g(String s) {
        return s;
    }
}
