/*
 * Holds one track-kerning record as public doubles: minimum and maximum point size, minimum and
 * maximum kern, and a degree, plus an int value. The accessors read and write them without any
 * check or conversion. The TrackKern field lets one record hold a LinkedList of further records.
 * setTrackKern stores the given list itself, so later changes to that list show through
 * getTrackKern.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackKernRecord {
	public LinkedList<TrackKernRecord> TrackKern;
	public double MinPtsize;
	public double MinKern;
	public double MaxPtsize;
	public double MaxKern;
	public double Degree;
	public int ValueOfTrackKern;

	public LinkedList<TrackKernRecord> getTrackKern() {
		return TrackKern;
	}

	public double getMinPtsize() {
		return MinPtsize;
	}

	public double getDegree() {
		return Degree;
	}

	public void setMinPtsize(double mMinPtsize) {
		this.MinPtsize = mMinPtsize;
	}

	public void setTrackKern(LinkedList<TrackKernRecord> mTrackKernList) {
		this.TrackKern = mTrackKernList;
	}

	public void setDegree(double mDegree) {
		this.Degree = mDegree;
	}

	public void setMaxKern(double ValueOfMaxKern) {
		this.MaxKern = ValueOfMaxKern;
	}

	public void setMaxPtsize(double ValueOfMaxPtSize) {
		this.MaxPtsize = ValueOfMaxPtSize;
	}

	public double getMaxPtsize() {
		return MaxPtsize;
	}

	public void setMinKern(double ValueOfMinKern) {
		this.MinKern = ValueOfMinKern;
	}

	public int getValueOfTrackKern() {
		return ValueOfTrackKern;
	}

	public void setValueOfTrackKern(int ValueOfTrackKern) {
		this.ValueOfTrackKern = ValueOfTrackKern;
	}

	public double getMinKern() {
		return MinKern;
	}

	public double getMaxKern() {
		return MaxKern;
	}
}
