/*
 * Holds a four-part version number in package-visible fields and renders it as text.
 */
package com.brinemex.xtremefontengine;


class FontVersionInfo
{
    /* package */int    major;
    /* package */int    minor;
    /* package */int    revision;
    /* package */int    build;
    
    public String toString() {
        // Emits major, minor, revision and build in that order, each joined by a separator that a
        // helper call supplies.
        return new StringBuffer().insert(0, _String.k("")).append(major)
                .append(FontPropertyInfo.decode("")).append(minor).append(_String.k(""))
                .append(revision).append(FontPropertyInfo.decode("")).append(build)
                .append("").toString();
    }
    
    public FontVersionInfo() {
        super();
    }
}
