/*
 * Wraps a native font descriptor by forwarding each accessor to FreeTypeJNI. The descriptor holds
 * a file path, face and cmap indices, an index count, and an in-memory file address and size. The
 * public constructor allocates an owned descriptor that delete or finalize frees once.
 */
package com.brinemex.pdfone.fontprocessor;

public class FP_Font {
	private long nativePtr;
	// When this instance doesn't own the underlying native instance, it must
	// not be deleted.
	private boolean ownsNative;

	protected FP_Font(long pointer, boolean weOwnIt) {
		ownsNative = weOwnIt;
		nativePtr = pointer;
	}

	protected static long pointerOf(FP_Font object) {
		return object == null ? 0 : object.nativePtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Drops ownership before calling the native delete, so repeated calls do nothing more;
	 * afterward nativePtr is 0 and accessors pass 0 to native code.
	 */
	public synchronized void delete() {
		if (nativePtr != 0) {
			if (ownsNative) {
				ownsNative = false;
				FreeTypeJNI.delete_FP_Font(nativePtr);
			}
		}
		nativePtr = 0;
	}

	public void setFilepathname(String value) {
		FreeTypeJNI.FP_Font_filepathname_set(nativePtr, this, value);
	}

	public String getFilepathname() {
		return FreeTypeJNI.FP_Font_filepathname_get(nativePtr, this);
	}

	public void setFace_index(int value) {
		FreeTypeJNI.FP_Font_face_index_set(nativePtr, this, value);
	}

	public int getFace_index() {
		return FreeTypeJNI.FP_Font_face_index_get(nativePtr, this);
	}

	public void setCmap_index(int value) {
		FreeTypeJNI.FP_Font_cmap_index_set(nativePtr, this, value);
	}

	public int getCmap_index() {
		return FreeTypeJNI.FP_Font_cmap_index_get(nativePtr, this);
	}

	public void setNum_indices(int value) {
		FreeTypeJNI.FP_Font_num_indices_set(nativePtr, this, value);
	}

	public int getNum_indices() {
		return FreeTypeJNI.FP_Font_num_indices_get(nativePtr, this);
	}

	public void setFile_address(SWIGTYPE_p_void value) {
		FreeTypeJNI.FP_Font_file_address_set(nativePtr, this,
				SWIGTYPE_p_void.getPointer(value));
	}

	/**
	 * Wraps the raw address without ownership; 0 maps to null, so callers must check before use.
	 */
	public SWIGTYPE_p_void getFile_address() {
		long cPtr = FreeTypeJNI.FP_Font_file_address_get(nativePtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr);
	}

	public void setFile_size(long value) {
		FreeTypeJNI.FP_Font_file_size_set(nativePtr, this, value);
	}

	public long getFile_size() {
		return FreeTypeJNI.FP_Font_file_size_get(nativePtr, this);
	}

	public FP_Font() {
		this(FreeTypeJNI.new_FP_Font(), true);
	}

}
