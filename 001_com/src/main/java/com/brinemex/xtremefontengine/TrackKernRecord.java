/*
 * Holds the values of one track kerning record as public double and int fields, plus a list of
 * further records of the same type, with a getter and a setter for each.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackKernRecord {
    /**
     * Null until setTrackKern is called, since no initializer creates a list; because the list
     * holds this same type, one record can carry others.
     */
    public LinkedList<TrackKernRecord> TrackKern;
    public double MaxPtsize;
    public double MaxKern;

    public double getMinPtsize() {
        return MinPtsize;
    }

    public void setMinKern(double minKern) {
        MinKern = minKern;
    }

    public double getMaxPtsize() {
        return MaxPtsize;
    }

    public double getMinKern() {
        return MinKern;
    }

    public double getMaxKern() {
        return MaxKern;
    }

    public void setTrackKern(LinkedList<TrackKernRecord> trackKern) {
        TrackKern = trackKern;
    }

    public LinkedList<TrackKernRecord> getTrackKern() {
        return TrackKern;
    }

    public void setDegree(double degree) {
        Degree = degree;
    }

    public int getValueOfTrackKern() {
        return ValueOfTrackKern;
    }

    public void setMaxPtsize(double maxPtsize) {
        MaxPtsize = maxPtsize;
    }

    public void setMaxKern(double maxKern) {
        MaxKern = maxKern;
    }

    public void setValueOfTrackKern(int valueOfTrackKern) {
        ValueOfTrackKern = valueOfTrackKern;
    }

    public double getDegree() {
        return Degree;
    }

    public void setMinPtsize(double minPtsize) {
        MinPtsize = minPtsize;
    }

    public double Degree;
    public double MinKern;
    public double MinPtsize;
    /**
     * An int, while the point-size and kern bounds are doubles; the setters take the same types,
     * so no conversion happens here.
     */
    public int ValueOfTrackKern;

}
