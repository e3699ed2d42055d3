/*
 * Keeps character code to SID pairs in insertion order and answers lookups in either direction by
 * a linear scan, returning -1 when no pair matches.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CFFEncoding {

    /**
     * Duplicates are allowed; each lookup returns the first matching pair.
     */
    private List<EncodingPair> encodingPairs;

    CFFEncoding() {
        encodingPairs = new ArrayList<EncodingPair>();
    }

    /**
     * Returns the live list, so a caller that edits it changes later lookups.
     */
    public List<EncodingPair> getEncodingPairs() {
        return encodingPairs;
    }

    public void add(int code, int sid) {
        encodingPairs.add(new EncodingPair(code, sid));
    }

    /**
     * Example: after add(65, 34) and add(97, 34), getCode(34) returns 65 and getCode(5) returns
     * -1.
     */
    public int getCode(int sid) {
        Iterator iterator = encodingPairs.iterator();
        do {
            if (!iterator.hasNext())
                break;
            EncodingPair encodingpair = (EncodingPair) iterator.next();
            if (encodingpair.sid == sid)
                return encodingpair.code;
        } while (true);
        return -1;
    }

    public int getSID(int code) {
        Iterator iterator = encodingPairs.iterator();
        do {
            if (!iterator.hasNext())
                break;
            EncodingPair encodingpair = (EncodingPair) iterator.next();
            if (encodingpair.code == code)
                return encodingpair.sid;
        } while (true);
        return -1;
    }
}
