/*
 * Wraps one native contour record, a type code and three x/y points, through its address and
 * forwards each getter and setter to FreeTypeJNI. Instances made by the public constructor own and
 * eventually free their record. Those built from an address, as FP_CharOutline does while walking
 * an outline, only view it.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_Contour {
	private long nativePtr;
	private boolean ownsNative;

	/**
	 * weOwnIt decides whether delete frees the record; pass false for addresses inside an array
	 * owned elsewhere.
	 */
	protected FP_Contour(long pointer, boolean weOwnIt) {
		ownsNative = weOwnIt;
		nativePtr = pointer;
	}

	protected static long pointerOf(FP_Contour object) {
		return object == null ? 0 : object.nativePtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Ownership is dropped before the native delete, so a second call or finalize never frees the
	 * record twice.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				FreeTypeJNI.delete_FP_Contour(nativePtr);
			}
		}
		nativePtr = 0;
	}

	public void setContour_type(int value) {
		FreeTypeJNI.FP_Contour_contour_type_set(nativePtr, this, value);
	}

	public int getContour_type() {
		return FreeTypeJNI.FP_Contour_contour_type_get(nativePtr, this);
	}

	public void setP1_x(float value) {
		FreeTypeJNI.FP_Contour_p1_x_set(nativePtr, this, value);
	}

	public float getP1_x() {
		return FreeTypeJNI.FP_Contour_p1_x_get(nativePtr, this);
	}

	public void setP1_y(float value) {
		FreeTypeJNI.FP_Contour_p1_y_set(nativePtr, this, value);
	}

	public float getP1_y() {
		return FreeTypeJNI.FP_Contour_p1_y_get(nativePtr, this);
	}

	public void setP2_x(float value) {
		FreeTypeJNI.FP_Contour_p2_x_set(nativePtr, this, value);
	}

	public float getP2_x() {
		return FreeTypeJNI.FP_Contour_p2_x_get(nativePtr, this);
	}

	public void setP2_y(float value) {
		FreeTypeJNI.FP_Contour_p2_y_set(nativePtr, this, value);
	}

	public float getP2_y() {
		return FreeTypeJNI.FP_Contour_p2_y_get(nativePtr, this);
	}

	public void setP3_x(float value) {
		FreeTypeJNI.FP_Contour_p3_x_set(nativePtr, this, value);
	}

	public float getP3_x() {
		return FreeTypeJNI.FP_Contour_p3_x_get(nativePtr, this);
	}

	public void setP3_y(float value) {
		FreeTypeJNI.FP_Contour_p3_y_set(nativePtr, this, value);
	}

	public float getP3_y() {
		return FreeTypeJNI.FP_Contour_p3_y_get(nativePtr, this);
	}

	public FP_Contour() {
		this(FreeTypeJNI.new_FP_Contour(), true);
	}
}
