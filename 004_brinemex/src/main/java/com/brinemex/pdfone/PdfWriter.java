package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.brinemex.pdfone.fonts.PdfFont;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Writes PDF objects to an output stream. This holds what the object model writes through: the
 * output stream and the number format of PDF files.
 *
 * A document is written as a header, its indirect objects and a cross-reference table with the
 * trailer. The objects are numbered as they are reached: an object of a loaded file through the
 * reader it comes from and its number there, an object made in memory (a stream, or a dictionary
 * the document makes indirect) by its identity. Each is written once, with the references in it
 * renumbered.
 */
public class PdfWriter {

    private static final PdfName FILTER = new PdfName("Filter");

    private DataOutputStream dataOutputStream;

    /** Whether strings and streams are encrypted as they are written (with encryptor). */
    boolean encryptDocument;

    /** The encryption of a document saved with a password, and the number of its dictionary. */
    PdfEncryption encryptor;
    int encryptObjNumber;

    /** The object being written; its strings and streams are encrypted with its key. */
    int currentObjNumber;
    int currentGenNumber;

    /** Byte offsets of the objects written, by object number; index 0 is the free entry. */
    private final List offsets = new ArrayList();

    /** Object numbers of objects made in memory. */
    private final Map numbers = new IdentityHashMap();

    /** For each reader, the object numbers given to the objects of its file, by their number there. */
    private final Map sourceNumbers = new IdentityHashMap();

    /** References made by this writer, which are written as they are. */
    private final Map ownReferences = new IdentityHashMap();

    /** References to the font dictionaries written, by font. */
    private final Map fonts = new IdentityHashMap();

    /** Set while streams are to be written as they are, not compressed (an embedded file asked so). */
    boolean writeUncompressed;

    /** The file a writer to a file writes to (null for a writer to a stream). */
    private File outputFile;

    /** A writer to a file (the FDF writer's). */
    protected PdfWriter(File file) throws IOException {
        this(new FileOutputStream(file));
        outputFile = file;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * Writes the object as an indirect object under its own object number; returns the number
     * of bytes written.
     */
    protected synchronized int writeIndirectObject(PdfObject obj) throws IOException, PdfException {
        int start = dataOutputStream.size();
        dataOutputStream.writeBytes(obj.getObjectNumber() + " " + obj.getGenerationNumber() + " obj\n");
        obj.write(this);
        dataOutputStream.writeBytes("\nendobj\n");
        return dataOutputStream.size() - start;
    }

    /** Objects numbered and not yet written: {Integer number, PdfObject or Integer (number in the file), PdfReader}. */
    private final LinkedList pending = new LinkedList();

    PdfWriter(OutputStream out) {
        dataOutputStream = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
        offsets.add(null);
    }

    public static PdfWriter memoryWriter(OutputStream out) {
        return new PdfWriter(out);
    }

    public DataOutputStream getDataOutputStream() {
        return dataOutputStream;
    }

    public void dispose() throws IOException {
        dataOutputStream.flush();
    }

    /**
     * Formats a number as PDF writes reals: plain digits (no exponent), at most five decimals, no
     * trailing zeros.
     */
    public static String formatNumber(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = new BigDecimal(Float.toString(value)).setScale(5, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }

    /** Formats a double as formatNumber does a float. */
    public static String formatNumber(double value) {
        return formatNumber((float) value);
    }

    /** Formats a number as formatNumber does, with at most four decimals. */
    public static String formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = new BigDecimal(value).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    public static String formatFloat(float value) {
        return formatNumber(value);
    }

    /** Writes the file header of the given PDF version. */
    void writeHeader(String version) throws IOException {
        dataOutputStream.writeBytes("%PDF-" + version + "\n%\u00e2\u00e3\u00cf\u00d3\n");
    }

    private int newNumber() {
        offsets.add(null);
        return offsets.size() - 1;
    }

    /** The number of an object made in memory; it is written with the objects still to write. */
    int reference(PdfObject obj, PdfReader source) {
        Integer number = (Integer) numbers.get(obj);
        if (number == null) {
            number = new Integer(newNumber());
            numbers.put(obj, number);
            pending.add(new Object[] { number, obj, source });
        }
        return number.intValue();
    }

    /** The number of the object with the given number in the file of the reader. */
    int reference(PdfReader source, int objNo) {
        Map map = sourceNumbers(source);
        Integer number = (Integer) map.get(new Integer(objNo));
        if (number == null) {
            number = new Integer(newNumber());
            map.put(new Integer(objNo), number);
            pending.add(new Object[] { number, new Integer(objNo), source });
        }
        return number.intValue();
    }

    /**
     * Makes references to the object with the given number in the file of the reader point to the
     * object made in memory that stands for it (a page written anew).
     */
    void register(PdfReader source, int objNo, PdfObject obj) {
        sourceNumbers(source).put(new Integer(objNo), new Integer(reference(obj, source)));
    }

    private Map sourceNumbers(PdfReader source) {
        Map map = (Map) sourceNumbers.get(source);
        if (map == null) {
            map = new HashMap();
            sourceNumbers.put(source, map);
        }
        return map;
    }

    /** A reference to an object made in memory, to put in the objects to write. */
    PdfIndirectReference indirect(PdfObject obj) {
        return indirect(obj, null);
    }

    /** A reference to an object made in memory whose references are those of the reader's file. */
    PdfIndirectReference indirect(PdfObject obj, PdfReader source) {
        PdfIndirectReference ref = new PdfIndirectReference(reference(obj, source), 0);
        ownReferences.put(ref, ref);
        return ref;
    }

    /**
     * A reference to the dictionary of the font, made once: the entries the font gives, its
     * font descriptor indirect, and the font file it embeds in the descriptor (FontFile2 for
     * TrueType, FontFile for Type 1, FontFile3 otherwise).
     */
    PdfIndirectReference fontReference(PdfFont font) throws IOException, PdfException {
        PdfIndirectReference ref = (PdfIndirectReference) fonts.get(font);
        if (ref == null) {
            HashMap map = new HashMap();
            font.getData(map);
            map.put(new PdfName("Type"), new PdfName("Font"));
            PdfObject embedded = (PdfObject) map.remove(new PdfName("Rubicon_Embedded"));
            PdfObject descriptor = (PdfObject) map.get(new PdfName("FontDescriptor"));
            if (descriptor instanceof PdfDict) {
                if (embedded != null) {
                    PdfObject subtype = (PdfObject) map.get(new PdfName("Subtype"));
                    String key = new PdfName("TrueType").equals(subtype) ? "FontFile2"
                            : new PdfName("Type1").equals(subtype) ? "FontFile" : "FontFile3";
                    ((PdfDict) descriptor).getMap().put(new PdfName(key), embedded);
                }
                map.put(new PdfName("FontDescriptor"), indirect(descriptor));
            }
            ref = indirect(new PdfDict(map));
            fonts.put(font, ref);
        }
        return ref;
    }

    /**
     * A copy of the value to write: references are renumbered and streams become references;
     * dictionaries and arrays are copied, entries with no value dropped.
     */
    PdfObject prepare(PdfObject value, PdfReader source) throws IOException, PdfException {
        if (value instanceof PdfIndirectReference) {
            if (ownReferences.containsKey(value)) {
                return value;
            }
            if (source == null) {
                return new PdfNull();
            }
            return new PdfIndirectReference(reference(source, value.objNumber), 0);
        }
        if (value instanceof PdfStream) {
            return new PdfIndirectReference(reference(value, source), 0);
        }
        if (value instanceof PdfDict) {
            HashMap map = new HashMap();
            for (Iterator it = ((PdfDict) value).getMap().entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry) it.next();
                if (e.getValue() != null) {
                    map.put(e.getKey(), prepare((PdfObject) e.getValue(), source));
                }
            }
            return new PdfDict(map);
        }
        if (value instanceof PdfArray) {
            List list = new ArrayList();
            for (Iterator it = ((PdfArray) value).getList().iterator(); it.hasNext(); ) {
                PdfObject item = (PdfObject) it.next();
                list.add(item == null ? new PdfNull() : prepare(item, source));
            }
            return new PdfArray(list);
        }
        return value == null ? new PdfNull() : value;
    }

    /** Writes the objects numbered and not yet written, and those they reach. */
    void writePending() throws IOException, PdfException {
        while (!pending.isEmpty()) {
            Object[] item = (Object[]) pending.removeFirst();
            int number = ((Integer) item[0]).intValue();
            PdfReader source = (PdfReader) item[2];
            PdfObject obj;
            if (item[1] instanceof Integer) {
                obj = source.resolveReference(new PdfIndirectReference(((Integer) item[1]).intValue(), 0));
            } else {
                obj = (PdfObject) item[1];
            }
            offsets.set(number, new Long(dataOutputStream.size()));
            currentObjNumber = number;
            currentGenNumber = 0;
            dataOutputStream.writeBytes(number + " 0 obj\n");
            if (obj instanceof PdfStream) {
                writeStream((PdfStream) obj, source, !(item[1] instanceof Integer));
            } else {
                prepare(obj, source).write(this);
            }
            dataOutputStream.writeBytes("\nendobj\n");
        }
    }

    /** Writes a stream; one made in memory without a filter is compressed with Flate. */
    private void writeStream(PdfStream stream, PdfReader source, boolean inMemory) throws IOException, PdfException {
        PdfDict dict = (PdfDict) prepare(stream.getDictionary(), source);
        ByteBuffer data = stream.getBuffer() == null ? ByteBuffer.allocate(0) : stream.getBuffer().duplicate();
        data.position(0);
        byte[] bytes = new byte[data.limit()];
        data.get(bytes);
        if (inMemory && !writeUncompressed && dict.getValue(FILTER) == null && bytes.length > 0) {
            Deflater deflater = new Deflater();
            deflater.setInput(bytes);
            deflater.finish();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            while (!deflater.finished()) {
                out.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            bytes = out.toByteArray();
            dict.getMap().put(FILTER, new PdfName("FlateDecode"));
        }
        if (encryptDocument && encryptor != null) {
            bytes = encryptor.encryptObject(bytes, currentObjNumber, currentGenNumber);
        }
        new PdfStream(dict, ByteBuffer.wrap(bytes)).write(this);
    }

    /** Writes the cross-reference table and the trailer. */
    void writeTrailer(int root, int info) throws IOException {
        long startxref = dataOutputStream.size();
        int size = offsets.size();
        StringBuffer xref = new StringBuffer("xref\n0 " + size + "\n0000000000 65535 f\r\n");
        for (int i = 1; i < size; i++) {
            Long offset = (Long) offsets.get(i);
            String digits = "000000000" + (offset == null ? 0 : offset.longValue());
            xref.append(digits.substring(digits.length() - 10)).append(offset == null ? " 65535 f\r\n" : " 00000 n\r\n");
        }
        xref.append("trailer\n<</Size ").append(size).append(" /Root ").append(root).append(" 0 R");
        if (info > 0) {
            xref.append(" /Info ").append(info).append(" 0 R");
        }
        if (encryptor != null) {
            xref.append(" /Encrypt ").append(encryptObjNumber).append(" 0 R");
            if (encryptor.documentId != null) {
                String id = PdfString.toHex(PdfString.bytesToString(encryptor.documentId));
                xref.append(" /ID [<").append(id).append("> <").append(id).append(">]");
            }
        }
        xref.append(">>\nstartxref\n").append(startxref).append("\n%%EOF\n");
        dataOutputStream.writeBytes(xref.toString());
        dataOutputStream.flush();
    }
}
