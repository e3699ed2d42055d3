/*
 * Ties one character code to one SID for CffEncoding's list; the constructor sets both fields, the
 * getters return them, and toString joins them with text pieces from helper calls.
 */
package com.brinemex.xtremefontengine;


class EncodingPair
{
    int code;
    int sid;

    public String toString()
    {
        return (new StringBuffer()).insert(0, FormatterClosedException_.A("")).
                append(code).append(_Arrays.A("")).append(sid).
                append("").toString();
    }

    public int getCode()
    {
        return code;
    }

    public int getSID()
    {
        return sid;
    }

    protected EncodingPair(int code, int sid)
    {
        this.code = code;
        this.sid = sid;
    }
}
