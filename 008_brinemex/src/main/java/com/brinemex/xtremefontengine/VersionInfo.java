/*
 * Formats four version numbers as text; toString appends major, revision, minor, then subRevision,
 * each after a separator from a helper call.
 */
package com.brinemex.xtremefontengine;


class VersionInfo
{
    int major;
    int minor;
    int revision;
    int subRevision;
    
    public String toString()
    {
        return new StringBuffer().insert( 0, _String.d( "" ) ).append( major ).append( FontFactory.decode( "" ) ).append( revision ).append( _String.d( "" ) ).append( minor )
                .append( FontFactory.decode( "" ) ).append( subRevision ).append( "" ).toString(); 
    }
}
