package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.lang._String;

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
