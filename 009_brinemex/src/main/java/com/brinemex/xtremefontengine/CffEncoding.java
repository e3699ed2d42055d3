/*
 * Keeps an ordered list of code-to-SID pairs and looks them up by a linear scan in either
 * direction. add appends without checking for duplicates, so getSID and getCode return the value
 * from the first matching pair, and -1 when no pair matches.
 */
package com.brinemex.xtremefontengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CffEncoding
{
    private List<EncodingPair> encodingPairs;

    public int getSID(int code)
    {
        for(Iterator<EncodingPair> iterator = encodingPairs.iterator(); iterator.hasNext();)
        {
            EncodingPair encodingpair = iterator.next();
            if(encodingpair.code == code)
                return encodingpair.sid;
        }

        return -1;
    }

    public List<EncodingPair> getEncodingPairs()
    {
        // Returns the live list rather than a copy, so a caller that changes it changes what
        // getSID and getCode see.
        return encodingPairs;
    }

    public int getCode(int sid)
    {
        for(Iterator<EncodingPair> iterator = encodingPairs.iterator(); iterator.hasNext();)
        {
            EncodingPair encodingpair = iterator.next();
            if(encodingpair.sid == sid)
                return encodingpair.code;
        }

        return -1;
    }

    public void add(int code, int sid)
    {
        encodingPairs.add(new EncodingPair(code, sid));
    }

    CffEncoding()
    {
        encodingPairs = new ArrayList<>();
    }
}
