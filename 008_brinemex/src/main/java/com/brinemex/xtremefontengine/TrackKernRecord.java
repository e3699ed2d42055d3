/*
 * Holds one track-kerning entry as mutable data: degree, point-size and kern ranges, an integer
 * value, and a nested list of records of the same type. All fields are public, and the setters
 * assign values without any checks.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class TrackKernRecord {
	
	public double MinKern;
	
	public double Degree;
	
	public int ValueOfTrackKern;
	
	public double MaxKern;
	
	public double MinPtsize;

	/**
	 * Null until setTrackKern runs; lets one record hold a list of other records.
	 */
	public LinkedList<TrackKernRecord> TrackKern;

	public double MaxPtsize;

	public void setMinKern(double minkern) {
		MinKern = minkern;
	}

	public double getDegree() {
		return Degree;
	}

	public void setDegree(double degree) {
		Degree = degree;
	}

	public void setValueOfTrackKern(int valueoftrackkern) {
		ValueOfTrackKern = valueoftrackkern;
	}

	public double getMinPtsize() {
		return MinPtsize;
	}

	public void setMaxKern(double maxkern) {
		MaxKern = maxkern;
	}

	public void setMinPtsize(double minptsize) {
		MinPtsize = minptsize;
	}

	public double getMaxKern() {
		return MaxKern;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setTrackKern(LinkedList<TrackKernRecord> TrackKern) {
		this.TrackKern = TrackKern;
	}

	public double getMinKern() {
		return MinKern;
	}

	public void setMaxPtsize(double maxptsize) {
		MaxPtsize = maxptsize;
	}

	public double getMaxPtsize() {
		return MaxPtsize;
	}

	public LinkedList<TrackKernRecord> getTrackKern() {
		return TrackKern;
	}

	public int getValueOfTrackKern() {

		return ValueOfTrackKern;
	}
}
