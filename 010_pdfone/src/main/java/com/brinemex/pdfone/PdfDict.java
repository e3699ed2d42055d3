package com.brinemex.pdfone;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a dictionary object.
 * <br>A dictionary object is an associative table containing pairs of objects, 
 * known as the dictionary's <i>entries</i>. The first element of each entry 
 * is the key and the second element is the value. 
 * <p> The key must be a name. 
 * An entry whose value is <b>null</b> is equivalent to an absent entry.</p>
 *
 */
public class PdfDict extends PdfObject {
    Map entries;

    public PdfDict(Map entries) {
        // A HashMap argument is kept by reference and later changes are shared; any other map is
        // copied.
        if (entries instanceof HashMap)
            this.entries = entries;
        else
            this.entries = new HashMap(entries);
    }

    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof PdfDict))
            return entries.equals(((PdfDict)obj).entries);
        return false;
    }

    /**
     * Returns the entry under the given key, or null.
     */
    public synchronized PdfObject getValue(PdfName key) {
        return (PdfObject)entries.get(key);
    }

    /**
     * Sets the entry under the given key.
     */
    public synchronized void setValue(PdfName key, PdfObject value) {
        entries.put(key, value);
    }

    /**
     * Returns the map of the entries, keyed by PdfName; changes to it change the dictionary.
     */
    public synchronized Map getMap() {
        return entries;
    }

    public Object clone() {
        PdfDict copy = (PdfDict)super.clone();
        copy.entries = new HashMap();
        for (Iterator itr = entries.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry entry = (Map.Entry)itr.next();
            PdfObject value = (PdfObject)entry.getValue();
            copy.entries.put(entry.getKey(), value == null ? null : value.clone());
        }
        return copy;
    }

    final synchronized Map getEntries() {
        return entries;
    }

    final synchronized PdfObject getEntry(Object key) {
        return (PdfObject)entries.get(key);
    }

    final synchronized void putEntry(PdfObject key, PdfObject value) {
        entries.put(key, value);
    }

    protected int write(PdfWriter pdfStream) throws IOException, PdfException {
        int len;
        DataOutputStream out;
        (out = pdfStream.getDataOutputStream()).writeBytes("<<");
        // Starts at 4 to count the "<<" and ">>" delimiters.
        len = 4;
        Set keys = entries.keySet();
        PdfName key;
        for(Iterator itr = keys.iterator(); itr.hasNext(); ) {
            key = (PdfName)itr.next();    
            PdfObject value = (PdfObject) entries.get(key);
            if (value == null)
                continue;
            len += key.write(pdfStream);
            len += value.write(pdfStream);
        }
        out.writeBytes(">>");
        return len;
    }
}
