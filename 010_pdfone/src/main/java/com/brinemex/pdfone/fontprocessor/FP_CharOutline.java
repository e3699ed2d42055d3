/*
 * Wraps a native glyph outline record by its address, forwarding each field read and write to
 * FreeTypeJNI so the values live only in native memory. Contours form a native array: getContours
 * gives a non-owning view of the current element and getNextContour moves the stored address one
 * element on. An owned record, made by the public constructor, is freed once by delete or
 * finalize.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_CharOutline {
	private long nativePtr;
	// When this instance doesn't own the underlying native instance, it must
	// not be deleted.
	private boolean ownsNative;

	protected FP_CharOutline(long pointer, boolean weOwnIt) {
		ownsNative = weOwnIt;
		nativePtr = pointer;
	}

	protected static long pointerOf(FP_CharOutline object) {
		return object == null ? 0 : object.nativePtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Clearing ownsNative first makes repeated calls, including the one from finalize, skip a
	 * second native delete.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				FreeTypeJNI.delete_FP_CharOutline(nativePtr);
			}
		}
		nativePtr = 0;
	}

	public void setContours_count(int value) {
		FreeTypeJNI.FP_CharOutline_contours_count_set(nativePtr, this, value);
	}

	public int getContours_count() {
		return FreeTypeJNI.FP_CharOutline_contours_count_get(nativePtr, this);
	}

	public void setContours(FP_Contour array_ptr) {
		FreeTypeJNI.FP_CharOutline_contours_set(nativePtr, this,
				FP_Contour.pointerOf(array_ptr), array_ptr);
	}

	/**
	 * The returned wrapper does not own the array, so deleting it never frees native memory; the
	 * result is null when the stored address is 0.
	 */
	public FP_Contour getContours() {
		long cPtr = FreeTypeJNI.FP_CharOutline_contours_get(nativePtr, this);
		return (cPtr == 0) ? null : new FP_Contour(cPtr, false);
	}

	public void setAdv_x(float value) {
		FreeTypeJNI.FP_CharOutline_adv_x_set(nativePtr, this, value);
	}

	public float getAdv_x() {
		return FreeTypeJNI.FP_CharOutline_adv_x_get(nativePtr, this);
	}

	public void setAdv_y(float value) {
		FreeTypeJNI.FP_CharOutline_adv_y_set(nativePtr, this, value);
	}

	public float getAdv_y() {
		return FreeTypeJNI.FP_CharOutline_adv_y_get(nativePtr, this);
	}

	public void setWidth(float value) {
		FreeTypeJNI.FP_CharOutline_width_set(nativePtr, this, value);
	}

	public float getWidth() {
		return FreeTypeJNI.FP_CharOutline_width_get(nativePtr, this);
	}

	public void setHeight(float value) {
		FreeTypeJNI.FP_CharOutline_height_set(nativePtr, this, value);
	}

	public float getHeight() {
		return FreeTypeJNI.FP_CharOutline_height_get(nativePtr, this);
	}

	public void setEven_odd_fill(int value) {
		FreeTypeJNI.FP_CharOutline_even_odd_fill_set(nativePtr, this, value);
	}

	public int getEven_odd_fill() {
		return FreeTypeJNI.FP_CharOutline_even_odd_fill_get(nativePtr, this);
	}

	public void setReverse_fill(int value) {
		FreeTypeJNI.FP_CharOutline_reverse_fill_set(nativePtr, this, value);
	}

	public int getReverse_fill() {
		return FreeTypeJNI.FP_CharOutline_reverse_fill_get(nativePtr, this);
	}

	public void set_index(int value) {
		FreeTypeJNI.FP_CharOutline__index_set(nativePtr, this, value);
	}

	public int get_index() {
		return FreeTypeJNI.FP_CharOutline__index_get(nativePtr, this);
	}

	public void set_height(int value) {
		FreeTypeJNI.FP_CharOutline__height_set(nativePtr, this, value);
	}

	public int get_height() {
		return FreeTypeJNI.FP_CharOutline__height_get(nativePtr, this);
	}

	public FP_CharOutline() {
		this(FreeTypeJNI.new_FP_CharOutline(), true);
	}

	/**
	 * Adds the native size of one contour to the current address and stores the sum back, so the
	 * outline itself advances; with size 40 and address 1000 the field becomes 1040. Callers bound
	 * the walk by getContours_count and must keep the first address to return to it.
	 */
	public FP_Contour getNextContour() {
		FP_Contour pContour = getContours();
		pContour = new FP_Contour(FP_Contour.pointerOf(pContour)
				+ FreeType.sizeOfFP_Contour(), false);
		setContours(pContour);
		return getContours();
	}
}
