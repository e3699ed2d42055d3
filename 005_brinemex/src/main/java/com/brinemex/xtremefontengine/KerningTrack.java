/*
 * Mutable record for a kerning track: an int value, a degree, min and max point sizes and min and
 * max kern amounts as doubles, and an optional nested list of KerningTrack entries.
 */
package com.brinemex.xtremefontengine;

import java.util.LinkedList;

class KerningTrack {

	/**
	 * Fields are public as well as behind accessors, so direct writes bypass the setters.
	 */
	public int ValueOfTrackKern;
	public double Degree;
	public double MinPtsize;
	/**
	 * Nothing here requires MinPtsize <= MaxPtsize or MinKern <= MaxKern; values are kept as set.
	 */
	public double MaxPtsize;
	public double MinKern;
	public double MaxKern;
	/**
	 * TrackKern has no initializer and stays null until setTrackKern is called.
	 */
	public LinkedList<KerningTrack> TrackKern;

	public void setMinPtsize(double minPtsize) {
		MinPtsize = minPtsize;
	}

	public void setValueOfTrackKern(int valueOfTrackKern) {
		ValueOfTrackKern = valueOfTrackKern;
	}

	public void setMaxKern(double maxKern) {
		MaxKern = maxKern;
	}

	public void setTrackKern(LinkedList<KerningTrack> trackKern) {
		TrackKern = trackKern;
	}

	public double getMinKern() {
		return MinKern;
	}

	public double getMinPtsize() {
		return MinPtsize;
	}

	public double getMaxPtsize() {
		return MaxPtsize;
	}

	public int getValueOfTrackKern() {
		return ValueOfTrackKern;
	}

	public double getDegree() {
		return Degree;
	}

	public void setMinKern(double minKern) {
		MinKern = minKern;
	}

	public void setMaxPtsize(double maxPtsize) {
		MaxPtsize = maxPtsize;
	}

	public void setDegree(double degree) {
		Degree = degree;
	}

	public double getMaxKern() {
		return MaxKern;
	}

	public LinkedList<KerningTrack> getTrackKern() {
		return TrackKern;
	}

}
