/*
 * Wraps a native record of font-wide metrics: names, units per em, ascent, descent, leading,
 * underline metrics, bounding box, cap and x heights, stem width and a vertical-direction flag.
 * Every getter reads the native field afresh and every setter writes straight through FreeTypeJNI.
 * Nothing is cached on the Java side, so two wrappers over one address see each other's changes.
 * Owned records come from the public constructor and are freed once by delete or finalize.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_FontAttributes {
	private long nativePtr;
	// When this instance doesn't own the underlying native instance, it must
	// not be deleted.
	private boolean ownsNative;

	/**
	 * Pass weOwnIt as false when the address belongs to another native structure, so this wrapper
	 * never frees it.
	 */
	protected FP_FontAttributes(long pointer, boolean weOwnIt) {
		ownsNative = weOwnIt;
		nativePtr = pointer;
	}

	/**
	 * Returns 0 for null, letting native code receive a null pointer instead of a Java exception.
	 */
	protected static long pointerOf(FP_FontAttributes object) {
		return object == null ? 0 : object.nativePtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized, and ownership is cleared before the native delete, so finalize after an
	 * explicit delete never frees twice.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				FreeTypeJNI.delete_FP_FontAttributes(nativePtr);
			}
		}
		nativePtr = 0;
	}

	public void setPostscript_name(String value) {
		FreeTypeJNI.FP_FontAttributes_postscript_name_set(nativePtr, this,
				value);
	}

	public String getPostscript_name()  {
		return FreeTypeJNI.FP_FontAttributes_postscript_name_get(nativePtr,
				this);
	}

	public void setFamily_name(String value)  {
		FreeTypeJNI.FP_FontAttributes_family_name_set(nativePtr, this, value);
	}

	public String getFamily_name() {
		return FreeTypeJNI.FP_FontAttributes_family_name_get(nativePtr, this);
	}

	public void setStyle_name(String value)  {
		FreeTypeJNI.FP_FontAttributes_style_name_set(nativePtr, this, value);
	}

	public String getStyle_name()  {
		return FreeTypeJNI.FP_FontAttributes_style_name_get(nativePtr, this);
	}

	public void setUnits_per_em(int value) {
		FreeTypeJNI.FP_FontAttributes_units_per_em_set(nativePtr, this, value);
	}

	public int getUnits_per_em()  {
		return FreeTypeJNI.FP_FontAttributes_units_per_em_get(nativePtr, this);
	}

	/**
	 * Takes a Java short, so callers must cast wider values, and casting wraps outside -32768 to
	 * 32767: (short) 40000 becomes -25536. The other short setters below share this range.
	 */
	public void setAscent(short value) {
		FreeTypeJNI.FP_FontAttributes_ascent_set(nativePtr, this, value);
	}

	public short getAscent()  {
		return FreeTypeJNI.FP_FontAttributes_ascent_get(nativePtr, this);
	}

	public void setDescent(short value)  {
		FreeTypeJNI.FP_FontAttributes_descent_set(nativePtr, this, value);
	}

	public short getDescent()  {
		return FreeTypeJNI.FP_FontAttributes_descent_get(nativePtr, this);
	}

	public void setLeading(short value)  {
		FreeTypeJNI.FP_FontAttributes_leading_set(nativePtr, this, value);
	}

	public short getLeading()  {
		return FreeTypeJNI.FP_FontAttributes_leading_get(nativePtr, this);
	}

	public void setUnderscore_position(short value) {
		FreeTypeJNI.FP_FontAttributes_underscore_position_set(nativePtr, this,
				value);
	}

	public short getUnderscore_position()  {
		return FreeTypeJNI.FP_FontAttributes_underscore_position_get(nativePtr,
				this);
	}

	public void setUnderscore_size(short value) {
		FreeTypeJNI.FP_FontAttributes_underscore_size_set(nativePtr, this,
				value);
	}

	public short getUnderscore_size() {
		return FreeTypeJNI.FP_FontAttributes_underscore_size_get(nativePtr,
				this);
	}

	/**
	 * Bounding box edges are ints, not shorts, so they are not limited to the 16-bit range of
	 * ascent and descent.
	 */
	public void setBbox_x_min(int value)  {
		FreeTypeJNI.FP_FontAttributes_bbox_x_min_set(nativePtr, this, value);
	}

	public int getBbox_x_min() {
		return FreeTypeJNI.FP_FontAttributes_bbox_x_min_get(nativePtr, this);
	}
	public void setBbox_y_min(int value) {
		FreeTypeJNI.FP_FontAttributes_bbox_y_min_set(nativePtr, this, value);
	}

	public int getBbox_y_min() {
		return FreeTypeJNI.FP_FontAttributes_bbox_y_min_get(nativePtr, this);
	}

	public void setBbox_x_max(int value) {
		FreeTypeJNI.FP_FontAttributes_bbox_x_max_set(nativePtr, this, value);
	}

	public int getBbox_x_max() {
		return FreeTypeJNI.FP_FontAttributes_bbox_x_max_get(nativePtr, this);
	}

	public void setBbox_y_max(int value)  {
		FreeTypeJNI.FP_FontAttributes_bbox_y_max_set(nativePtr, this, value);
	}

	public int getBbox_y_max()  {
		return FreeTypeJNI.FP_FontAttributes_bbox_y_max_get(nativePtr, this);
	}

	public void setCap_height(float value)  {
		FreeTypeJNI.FP_FontAttributes_cap_height_set(nativePtr, this, value);
	}

	public float getCap_height()  {
		return FreeTypeJNI.FP_FontAttributes_cap_height_get(nativePtr, this);
	}

	public void setX_height(float value)  {
		FreeTypeJNI.FP_FontAttributes_x_height_set(nativePtr, this, value);
	}

	public float getX_height()  {
		return FreeTypeJNI.FP_FontAttributes_x_height_get(nativePtr, this);
	}

	public void setStem_v(float value) {
		FreeTypeJNI.FP_FontAttributes_stem_v_set(nativePtr, this, value);
	}

	public float getStem_v() {
		return FreeTypeJNI.FP_FontAttributes_stem_v_get(nativePtr, this);
	}

	public void setVertical_direction(int value)  {
		FreeTypeJNI.FP_FontAttributes_vertical_direction_set(nativePtr, this,
				value);
	}

	public int getVertical_direction() {
		return FreeTypeJNI
				.FP_FontAttributes_vertical_direction_get(nativePtr, this);
	}

	/**
	 * Allocates a fresh native record and owns it; its field values start as the native side
	 * initialises them.
	 */
	public FP_FontAttributes() {
		this(FreeTypeJNI.new_FP_FontAttributes(), true);
	}
}
