/*
 * Holds one track-kerning entry: a degree, minimum and maximum point sizes and kern amounts, an
 * integer value, and a list of further TrackKernLevel objects, so an instance can also serve as a
 * container of levels. Fields are public and the accessors read and write them directly.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackKernLevel
{

    public int ValueOfTrackKern;

    public double MaxPtsize;

    public double MinPtsize;

    /**
     * Not initialised, so getTrackKern returns null until setTrackKern runs; the setter keeps the
     * caller's list itself.
     */
    public LinkedList<TrackKernLevel> TrackKern;

    public double MaxKern;

    public double MinKern;

    public double Degree;

    public int getValueOfTrackKern()
    {
        return ValueOfTrackKern;
    }

    public void setValueOfTrackKern( int valueOfTrackKern )
    {
        ValueOfTrackKern = valueOfTrackKern;
    }

    public double getMaxPtsize()
    {
        return MaxPtsize;
    }

    public void setMaxPtsize( double maxPtsize )
    {
        MaxPtsize = maxPtsize;
    }

    public double getMinPtsize()
    {
        return MinPtsize;
    }

    public void setMinPtsize( double minPtsize )
    {
        MinPtsize = minPtsize;
    }

    public double getDegree()
    {
        return Degree;
    }

    public void setDegree( double degree )
    {
        Degree = degree;
    }

    public LinkedList<TrackKernLevel> getTrackKern()
    {
        return TrackKern;
    }

    public void setTrackKern( LinkedList<TrackKernLevel> trackKern )
    {
        TrackKern = trackKern;
    }

    public double getMaxKern()
    {
        return MaxKern;
    }

    public void setMaxKern( double maxKern )
    {
        MaxKern = maxKern;
    }

    public double getMinKern()
    {
        return MinKern;
    }

    public void setMinKern( double minKern )
    {
        MinKern = minKern;
    }

}
