/*
 * Maps the font processor's native error codes to Java. Each code is fetched from FreeTypeJNI once
 * during class initialization, and getErrorString turns a code back into its constant name. Since
 * the values come from native code, the Java side holds no numbers of its own and stays in step
 * with the library.
 */
package com.brinemex.pdfone.fontprocessor;

public final class FP_Error {
	public final static int FP_ERROR_NONE;
	public final static int FP_ERROR_NOT_ENOUGH_MEMORY;
	public final static int FP_ERROR_INIT_FREETYPE_FAILED;
	public final static int FP_ERROR_CACHE_MANAGER_INIT_FAILED;
	public final static int FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED;
	public final static int FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED;
	public final static int FP_ERROR_CHARMAP_CACHE_INIT_FAILED;
	public final static int FP_ERROR_FILE_OPEN_FAILED;
	public final static int FP_ERROR_BUFFER_READ_FAILED;
	public final static int FP_ERROR_CHARMAP_NOT_AVAILABLE;
	public final static int FP_ERROR_INVALID_HANDLE;
	public final static int FP_ERROR_POSTSCRIPTNAME_UNKNOWN;
	public final static int FP_ERROR_NO_FONTS_LOADED;
	public final static int FP_ERROR_NO_FACE_INITIALIZED;
	public final static int FP_ERROR_INVALID_FONT_SIZE;
	public final static int FP_ERROR_GLYPH_NOT_LOADED;
	public final static int FP_ERROR_NOT_OUTLINE_GLYPH;
	public final static int FP_ERROR_OUTLINE_DECOMPOSE_FAILED;
	public final static int FP_ERROR_NO_GLYPH_INFORMATION;
	public final static int FP_ERROR_PROCESS_ABORTED;
	public final static int FP_ERROR_UNKNOWN;

	static {
		// Each constant is assigned exactly once here, which Java requires for a blank static
		// final field.
		FP_ERROR_NONE = FreeTypeJNI.FP_ERROR_NONE_get();
		FP_ERROR_NOT_ENOUGH_MEMORY = FreeTypeJNI
				.FP_ERROR_NOT_ENOUGH_MEMORY_get();
		FP_ERROR_INIT_FREETYPE_FAILED = FreeTypeJNI
				.FP_ERROR_INIT_FREETYPE_FAILED_get();
		FP_ERROR_CACHE_MANAGER_INIT_FAILED = FreeTypeJNI
				.FP_ERROR_CACHE_MANAGER_INIT_FAILED_get();
		FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED = FreeTypeJNI
				.FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED_get();
		FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED = FreeTypeJNI
				.FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED_get();
		FP_ERROR_CHARMAP_CACHE_INIT_FAILED = FreeTypeJNI
				.FP_ERROR_CHARMAP_CACHE_INIT_FAILED_get();
		FP_ERROR_FILE_OPEN_FAILED = FreeTypeJNI.FP_ERROR_FILE_OPEN_FAILED_get();
		FP_ERROR_BUFFER_READ_FAILED = FreeTypeJNI
				.FP_ERROR_BUFFER_READ_FAILED_get();
		FP_ERROR_CHARMAP_NOT_AVAILABLE = FreeTypeJNI
				.FP_ERROR_CHARMAP_NOT_AVAILABLE_get();
		FP_ERROR_INVALID_HANDLE = FreeTypeJNI.FP_ERROR_INVALID_HANDLE_get();
		FP_ERROR_POSTSCRIPTNAME_UNKNOWN = FreeTypeJNI
				.FP_ERROR_POSTSCRIPTNAME_UNKNOWN_get();
		FP_ERROR_NO_FONTS_LOADED = FreeTypeJNI.FP_ERROR_NO_FONTS_LOADED_get();
		FP_ERROR_NO_FACE_INITIALIZED = FreeTypeJNI
				.FP_ERROR_NO_FACE_INITIALIZED_get();
		FP_ERROR_INVALID_FONT_SIZE = FreeTypeJNI
				.FP_ERROR_INVALID_FONT_SIZE_get();
		FP_ERROR_GLYPH_NOT_LOADED = FreeTypeJNI.FP_ERROR_GLYPH_NOT_LOADED_get();
		FP_ERROR_NOT_OUTLINE_GLYPH = FreeTypeJNI
				.FP_ERROR_NOT_OUTLINE_GLYPH_get();
		FP_ERROR_OUTLINE_DECOMPOSE_FAILED = FreeTypeJNI
				.FP_ERROR_OUTLINE_DECOMPOSE_FAILED_get();
		FP_ERROR_NO_GLYPH_INFORMATION = FreeTypeJNI
				.FP_ERROR_NO_GLYPH_INFORMATION_get();
		FP_ERROR_PROCESS_ABORTED = FreeTypeJNI.FP_ERROR_PROCESS_ABORTED_get();
		FP_ERROR_UNKNOWN = FreeTypeJNI.FP_ERROR_UNKNOWN_get();
	}

	/**
	 * Compares the id against each constant in turn with an if chain, because values assigned in a
	 * static block are not compile-time constants and cannot serve as switch labels. The first
	 * match wins, so if two native codes were equal the earlier name would be returned. For
	 * example, an id equal to FP_ERROR_FILE_OPEN_FAILED returns "FP_ERROR_FILE_OPEN_FAILED".
	 */
	public static String getErrorString(int errorId) {
		if (errorId == FP_ERROR_NONE) {
			return "FP_ERROR_NONE";
		} else if (errorId == FP_ERROR_NOT_ENOUGH_MEMORY) {
			return "FP_ERROR_NOT_ENOUGH_MEMORY";
		} else if (errorId == FP_ERROR_INIT_FREETYPE_FAILED) {
			return "FP_ERROR_INIT_FREETYPE_FAILED";
		} else if (errorId == FP_ERROR_CACHE_MANAGER_INIT_FAILED) {
			return "FP_ERROR_CACHE_MANAGER_INIT_FAILED";
		} else if (errorId == FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED) {
			return "FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED";
		} else if (errorId == FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED) {
			return "FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED";
		} else if (errorId == FP_ERROR_CHARMAP_CACHE_INIT_FAILED) {
			return "FP_ERROR_CHARMAP_CACHE_INIT_FAILED";
		} else if (errorId == FP_ERROR_FILE_OPEN_FAILED) {
			return "FP_ERROR_FILE_OPEN_FAILED";
		} else if (errorId == FP_ERROR_BUFFER_READ_FAILED) {
			return "FP_ERROR_BUFFER_READ_FAILED";
		} else if (errorId == FP_ERROR_CHARMAP_NOT_AVAILABLE) {
			return "FP_ERROR_CHARMAP_NOT_AVAILABLE";
		} else if (errorId == FP_ERROR_INVALID_HANDLE) {
			return "FP_ERROR_INVALID_HANDLE";
		} else if (errorId == FP_ERROR_POSTSCRIPTNAME_UNKNOWN) {
			return "FP_ERROR_POSTSCRIPTNAME_UNKNOWN";
		} else if (errorId == FP_ERROR_NO_FONTS_LOADED) {
			return "FP_ERROR_NO_FONTS_LOADED";
		} else if (errorId == FP_ERROR_NO_FACE_INITIALIZED) {
			return "FP_ERROR_NO_FACE_INITIALIZED";
		} else if (errorId == FP_ERROR_INVALID_FONT_SIZE) {
			return "FP_ERROR_INVALID_FONT_SIZE";
		} else if (errorId == FP_ERROR_GLYPH_NOT_LOADED) {
			return "FP_ERROR_GLYPH_NOT_LOADED";
		} else if (errorId == FP_ERROR_NOT_OUTLINE_GLYPH) {
			return "FP_ERROR_NOT_OUTLINE_GLYPH";
		} else if (errorId == FP_ERROR_OUTLINE_DECOMPOSE_FAILED) {
			return "FP_ERROR_OUTLINE_DECOMPOSE_FAILED";
		} else if (errorId == FP_ERROR_NO_GLYPH_INFORMATION) {
			return "FP_ERROR_NO_GLYPH_INFORMATION";
		} else if (errorId == FP_ERROR_PROCESS_ABORTED) {
			return "FP_ERROR_PROCESS_ABORTED";
		} else {
			return "FP_ERROR_UNKNOWN";
		}
	}

}
