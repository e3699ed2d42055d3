/*
 * Stores one tracking entry: an integer value, minimum and maximum point size, minimum and maximum
 * kern and a degree as doubles. It also holds a list of TrackTableEntry objects, so one entry can
 * hold others. The public fields and accessor pairs reach the same values.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackTableEntry {
	


	public int getValueOfTrackKern() {
		return ValueOfTrackKern;
	}
	public void setValueOfTrackKern(int valueOfTrackKern) {
		ValueOfTrackKern = valueOfTrackKern;
	}

	public double getMinKern() {
		return MinKern;
	}
	public void setMinKern(double minKern) {
		MinKern = minKern;
	}
	public double getMaxPtsize() {
		return MaxPtsize;
	}
	public void setMaxPtsize(double maxPtsize) {
		MaxPtsize = maxPtsize;
	}
	public double getMaxKern() {
		return MaxKern;
	}
	public void setMaxKern(double maxKern) {
		MaxKern = maxKern;
	}
	public double getDegree() {
		return Degree;
	}
	public void setDegree(double degree) {
		Degree = degree;
	}
	public double getMinPtsize() {
		return MinPtsize;
	}
	public void setMinPtsize(double minPtsize) {
		MinPtsize = minPtsize;
	}

	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through getTrackKern.
	 */
	public void setTrackKern(LinkedList<TrackTableEntry> trackKern) {
		TrackKern = trackKern;
	}
	public LinkedList<TrackTableEntry> getTrackKern() {
		return TrackKern;
	}

	public int ValueOfTrackKern;
	public double MaxPtsize;
	public double Degree;
	public double MaxKern;
	public double MinPtsize;
	public double MinKern;
	/**
	 * Never initialised here, so getTrackKern returns null until setTrackKern or direct assignment
	 * supplies a list.
	 */
	public LinkedList<TrackTableEntry> TrackKern;


}
