/*
 * Wraps a native glyph record whose fields are exposed as opaque pointer wrappers rather than Java
 * values: a glyph index, an image handle, a delta and two vectors. Getters build a new wrapper
 * around each address on every call, and setters pass an address back through FreeTypeJNI.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_Glyph {
	private long nativePtr;
	/**
	 * Starts true and the constructor leaves it unchanged, so delete frees the native record of
	 * every instance.
	 */
	private boolean ownsNative = true;

	private FP_Glyph(long pointer, boolean handOverOwnership) {
		nativePtr = pointer;
	}

	private static long pointerOf(FP_Glyph object) {
		return object == null ? 0 : object.nativePtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Clears ownership before the native delete, so a second call or finalize does not free the
	 * record again.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				FreeTypeJNI.delete_FP_Glyph(nativePtr);
			}
		}
		nativePtr = 0;
	}

	public void setGlyph_index(SWIGTYPE_p_FT_UInt value) {
		FreeTypeJNI.FP_Glyph_glyph_index_set(nativePtr, this,
				SWIGTYPE_p_FT_UInt.getPointer(value));
	}

	public SWIGTYPE_p_FT_UInt getGlyph_index() {
		return new SWIGTYPE_p_FT_UInt(FreeTypeJNI.FP_Glyph_glyph_index_get(
				nativePtr, this));
	}

	public void setImage(SWIGTYPE_p_FT_Glyph value) {
		FreeTypeJNI.FP_Glyph_image_set(nativePtr, this,
				SWIGTYPE_p_FT_Glyph.getCPtr(value));
	}

	public SWIGTYPE_p_FT_Glyph getImage() {
		return new SWIGTYPE_p_FT_Glyph(
				FreeTypeJNI.FP_Glyph_image_get(nativePtr, this));
	}

	public void setDelta(SWIGTYPE_p_FT_Pos value) {
		FreeTypeJNI.FP_Glyph_delta_set(nativePtr, this,
				SWIGTYPE_p_FT_Pos.getPointer(value));
	}

	public SWIGTYPE_p_FT_Pos getDelta() {
		return new SWIGTYPE_p_FT_Pos(FreeTypeJNI.FP_Glyph_delta_get(nativePtr,
				this));
	}

	public void setVvector(SWIGTYPE_p_FT_Vector value) {
		FreeTypeJNI.FP_Glyph_vvector_set(nativePtr, this,
				SWIGTYPE_p_FT_Vector.getPointer(value));
	}

	public SWIGTYPE_p_FT_Vector getVvector() {
		return new SWIGTYPE_p_FT_Vector(FreeTypeJNI.FP_Glyph_vvector_get(
				nativePtr, this));
	}

	public void setVadvance(SWIGTYPE_p_FT_Vector value) {
		FreeTypeJNI.FP_Glyph_vadvance_set(nativePtr, this,
				SWIGTYPE_p_FT_Vector.getPointer(value));
	}

	public SWIGTYPE_p_FT_Vector getVadvance() {
		return new SWIGTYPE_p_FT_Vector(FreeTypeJNI.FP_Glyph_vadvance_get(
				nativePtr, this));
	}

	public FP_Glyph() {
		this(FreeTypeJNI.new_FP_Glyph(), true);
	}

}
