/*
 * Declares the native entry points through which Java code in this package reads and drives a
 * native font-processing library. Every method is static and native and takes or returns raw
 * native addresses held in Java longs. Constant getters return values defined only in native code.
 * Paired _get/_set methods read or write one field of a native record at a given address, and
 * new_/delete_ pairs allocate and free those records. The FP_ functions take raw font input (a
 * path String or a byte array) or an FP_Handle address, and return int or float results. The class
 * keeps no Java state: all state lives in native memory reached through those addresses.
 */
package com.brinemex.pdfone.fontprocessor;

/**
 * The class has no modifier, so only classes in this package can reach these methods even though
 * each one is public. A call to any of them throws UnsatisfiedLinkError unless a native library
 * exporting the matching JNI symbol is already loaded into the JVM.
 */
class FreeTypeJNI {
	/**
	 * Each constant getter asks native code for its value on every call. The number is only known
	 * at run time, so it can never serve as a Java compile-time constant such as a switch case
	 * label.
	 */
	public final static native int FP_FALSE_get();
	public final static native int FP_TRUE_get();
	/**
	 * These three getters return plain ints like the rest, so Java cannot stop one being passed
	 * where a different kind of int is expected.
	 */
	public final static native int FP_CHARACTER_CODE_get();
	public final static native int FP_GLYPH_INDEX_get();
	public final static native int FP_GLYPH_NAME_get();
	/**
	 * Error values are defined only in native code, so Java code has to fetch them rather than
	 * hard-code numbers. Fetching a value once and keeping it saves one native call per
	 * comparison.
	 */
	public final static native int FP_ERROR_NONE_get();
	public final static native int FP_ERROR_NOT_ENOUGH_MEMORY_get();
	public final static native int FP_ERROR_INIT_FREETYPE_FAILED_get();
	public final static native int FP_ERROR_CACHE_MANAGER_INIT_FAILED_get();
	public final static native int FP_ERROR_SMALL_BITMAPS_CACHE_INIT_FAILED_get();
	public final static native int FP_ERROR_GLYPH_IMAGE_CACHE_INIT_FAILED_get();
	public final static native int FP_ERROR_CHARMAP_CACHE_INIT_FAILED_get();
	public final static native int FP_ERROR_FILE_OPEN_FAILED_get();
	public final static native int FP_ERROR_BUFFER_READ_FAILED_get();
	public final static native int FP_ERROR_CHARMAP_NOT_AVAILABLE_get();
	public final static native int FP_ERROR_INVALID_HANDLE_get();
	public final static native int FP_ERROR_POSTSCRIPTNAME_UNKNOWN_get();
	public final static native int FP_ERROR_NO_FONTS_LOADED_get();
	public final static native int FP_ERROR_NO_FACE_INITIALIZED_get();
	public final static native int FP_ERROR_INVALID_FONT_SIZE_get();
	public final static native int FP_ERROR_GLYPH_NOT_LOADED_get();
	public final static native int FP_ERROR_NOT_OUTLINE_GLYPH_get();
	public final static native int FP_ERROR_OUTLINE_DECOMPOSE_FAILED_get();
	public final static native int FP_ERROR_NO_GLYPH_INFORMATION_get();
	public final static native int FP_ERROR_PROCESS_ABORTED_get();
	public final static native int FP_ERROR_UNKNOWN_get();
	/**
	 * Encoding identifiers are also fetched at run time as plain ints. Nothing on the Java side
	 * ties them to the int fields that hold them.
	 */
	public final static native int FT_ENCODING_NONE_get();
	public final static native int FT_ENCODING_MS_SYMBOL_get();
	public final static native int FT_ENCODING_UNICODE_get();
	public final static native int FT_ENCODING_SJIS_get();
	public final static native int FT_ENCODING_GB2312_get();
	public final static native int FT_ENCODING_BIG5_get();
	public final static native int FT_ENCODING_WANSUNG_get();
	public final static native int FT_ENCODING_JOHAB_get();
	public final static native int FT_ENCODING_MS_SJIS_get();
	public final static native int FT_ENCODING_MS_GB2312_get();
	public final static native int FT_ENCODING_MS_BIG5_get();
	public final static native int FT_ENCODING_MS_WANSUNG_get();
	public final static native int FT_ENCODING_MS_JOHAB_get();
	public final static native int FT_ENCODING_ADOBE_STANDARD_get();
	public final static native int FT_ENCODING_ADOBE_EXPERT_get();
	public final static native int FT_ENCODING_ADOBE_CUSTOM_get();
	public final static native int FT_ENCODING_ADOBE_LATIN_1_get();
	public final static native int FT_ENCODING_OLD_LATIN_2_get();
	public final static native int FT_ENCODING_APPLE_ROMAN_get();
	/**
	 * Accessors for a native FP_FontAttributes record. The long is the record's address, and the
	 * FP_FontAttributes argument is its Java wrapper, which stays reachable for as long as the
	 * native call runs. The String getters return the field's text as a Java String.
	 */
	public final static native void FP_FontAttributes_postscript_name_set(long jarg1, FP_FontAttributes jarg1_, String jarg2);
	public final static native String FP_FontAttributes_postscript_name_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_family_name_set(long jarg1, FP_FontAttributes jarg1_, String jarg2);
	public final static native String FP_FontAttributes_family_name_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_style_name_set(long jarg1, FP_FontAttributes jarg1_, String jarg2);
	public final static native String FP_FontAttributes_style_name_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * units_per_em is exchanged as a Java int, a 32-bit signed value.
	 */
	public final static native void FP_FontAttributes_units_per_em_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_units_per_em_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * Ascent, descent, leading and the two underscore fields travel as Java short, 16-bit signed,
	 * so a setter only takes -32768 to 32767. An int must be cast first, and (short) 40000 becomes
	 * -25536 before it reaches native code.
	 */
	public final static native void FP_FontAttributes_ascent_set(long jarg1, FP_FontAttributes jarg1_, short jarg2);
	public final static native short FP_FontAttributes_ascent_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_descent_set(long jarg1, FP_FontAttributes jarg1_, short jarg2);
	public final static native short FP_FontAttributes_descent_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_leading_set(long jarg1, FP_FontAttributes jarg1_, short jarg2);
	public final static native short FP_FontAttributes_leading_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_underscore_position_set(long jarg1, FP_FontAttributes jarg1_, short jarg2);
	public final static native short FP_FontAttributes_underscore_position_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_underscore_size_set(long jarg1, FP_FontAttributes jarg1_, short jarg2);
	public final static native short FP_FontAttributes_underscore_size_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * The four box coordinates are set one at a time, and nothing on the Java side checks that a
	 * min value stays at or below its max.
	 */
	public final static native void FP_FontAttributes_bbox_x_min_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_bbox_x_min_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_bbox_y_min_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_bbox_y_min_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_bbox_x_max_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_bbox_x_max_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_bbox_y_max_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_bbox_y_max_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * Cap height, x height and stem_v are floats while the box uses ints, so a caller mixing
	 * values from both groups must convert them itself.
	 */
	public final static native void FP_FontAttributes_cap_height_set(long jarg1, FP_FontAttributes jarg1_, float jarg2);
	public final static native float FP_FontAttributes_cap_height_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_x_height_set(long jarg1, FP_FontAttributes jarg1_, float jarg2);
	public final static native float FP_FontAttributes_x_height_get(long jarg1, FP_FontAttributes jarg1_);
	public final static native void FP_FontAttributes_stem_v_set(long jarg1, FP_FontAttributes jarg1_, float jarg2);
	public final static native float FP_FontAttributes_stem_v_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * vertical_direction is an int; Java does not limit the values a caller may set.
	 */
	public final static native void FP_FontAttributes_vertical_direction_set(long jarg1, FP_FontAttributes jarg1_, int jarg2);
	public final static native int FP_FontAttributes_vertical_direction_get(long jarg1, FP_FontAttributes jarg1_);
	/**
	 * new_ returns the address of a newly allocated native record as a long. delete_ frees the
	 * record at that address, after which the address must not reach any accessor again. Each
	 * address is to be deleted exactly once.
	 */
	public final static native long new_FP_FontAttributes();
	public final static native void delete_FP_FontAttributes(long jarg1);
	/**
	 * Every FP_Glyph field crosses as a Java long, so on this side nothing separates plain numbers
	 * from addresses.
	 */
	public final static native void FP_Glyph_glyph_index_set(long jarg1, FP_Glyph jarg1_, long jarg2);
	public final static native long FP_Glyph_glyph_index_get(long jarg1, FP_Glyph jarg1_);
	public final static native void FP_Glyph_image_set(long jarg1, FP_Glyph jarg1_, long jarg2);
	public final static native long FP_Glyph_image_get(long jarg1, FP_Glyph jarg1_);
	public final static native void FP_Glyph_delta_set(long jarg1, FP_Glyph jarg1_, long jarg2);
	public final static native long FP_Glyph_delta_get(long jarg1, FP_Glyph jarg1_);
	public final static native void FP_Glyph_vvector_set(long jarg1, FP_Glyph jarg1_, long jarg2);
	public final static native long FP_Glyph_vvector_get(long jarg1, FP_Glyph jarg1_);
	public final static native void FP_Glyph_vadvance_set(long jarg1, FP_Glyph jarg1_, long jarg2);
	public final static native long FP_Glyph_vadvance_get(long jarg1, FP_Glyph jarg1_);
	/**
	 * Same allocation rule as the other records: an address from new_FP_Glyph is valid until
	 * delete_FP_Glyph receives it.
	 */
	public final static native long new_FP_Glyph();
	public final static native void delete_FP_Glyph(long jarg1);
	/**
	 * FP_Font accessors follow the same address-plus-wrapper pattern. filepathname is exchanged as
	 * a Java String and the three index and count fields as ints.
	 */
	public final static native void FP_Font_filepathname_set(long jarg1, FP_Font jarg1_, String jarg2);
	public final static native String FP_Font_filepathname_get(long jarg1, FP_Font jarg1_);
	public final static native void FP_Font_face_index_set(long jarg1, FP_Font jarg1_, int jarg2);
	public final static native int FP_Font_face_index_get(long jarg1, FP_Font jarg1_);
	public final static native void FP_Font_cmap_index_set(long jarg1, FP_Font jarg1_, int jarg2);
	public final static native int FP_Font_cmap_index_get(long jarg1, FP_Font jarg1_);
	public final static native void FP_Font_num_indices_set(long jarg1, FP_Font jarg1_, int jarg2);
	public final static native int FP_Font_num_indices_get(long jarg1, FP_Font jarg1_);
	/**
	 * file_address holds an address and file_size a count, both in longs. Nothing in Java ties one
	 * to the other, so a caller changing one must keep the other consistent.
	 */
	public final static native void FP_Font_file_address_set(long jarg1, FP_Font jarg1_, long jarg2);
	public final static native long FP_Font_file_address_get(long jarg1, FP_Font jarg1_);
	public final static native void FP_Font_file_size_set(long jarg1, FP_Font jarg1_, long jarg2);
	public final static native long FP_Font_file_size_get(long jarg1, FP_Font jarg1_);
	/**
	 * Allocation and release of a native FP_Font record.
	 */
	public final static native long new_FP_Font();
	public final static native void delete_FP_Font(long jarg1);
	/**
	 * An FP_Contour record holds an int type and three points, each stored as separate float x and
	 * y fields.
	 */
	public final static native void FP_Contour_contour_type_set(long jarg1, FP_Contour jarg1_, int jarg2);
	public final static native int FP_Contour_contour_type_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p1_x_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p1_x_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p1_y_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p1_y_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p2_x_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p2_x_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p2_y_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p2_y_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p3_x_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p3_x_get(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contour_p3_y_set(long jarg1, FP_Contour jarg1_, float jarg2);
	public final static native float FP_Contour_p3_y_get(long jarg1, FP_Contour jarg1_);
	/**
	 * Allocation and release of a single native FP_Contour record.
	 */
	public final static native long new_FP_Contour();
	public final static native void delete_FP_Contour(long jarg1);
	/**
	 * contours_count is an int set on its own; the Java side never checks it against the records
	 * that contours points to.
	 */
	public final static native void FP_CharOutline_contours_count_set(long jarg1, FP_CharOutline jarg1_, int jarg2);
	public final static native int FP_CharOutline_contours_count_get(long jarg1, FP_CharOutline jarg1_);
	/**
	 * The setter takes the address of the contour data together with its FP_Contour wrapper. The
	 * getter returns only the bare address, so the caller has to wrap it again to read fields.
	 */
	public final static native void FP_CharOutline_contours_set(long jarg1, FP_CharOutline jarg1_, long jarg2, FP_Contour jarg2_);
	public final static native long FP_CharOutline_contours_get(long jarg1, FP_CharOutline jarg1_);
	/**
	 * Advance and size values are floats, separate from the int fields further down.
	 */
	public final static native void FP_CharOutline_adv_x_set(long jarg1, FP_CharOutline jarg1_, float jarg2);
	public final static native float FP_CharOutline_adv_x_get(long jarg1, FP_CharOutline jarg1_);
	public final static native void FP_CharOutline_adv_y_set(long jarg1, FP_CharOutline jarg1_, float jarg2);
	public final static native float FP_CharOutline_adv_y_get(long jarg1, FP_CharOutline jarg1_);
	public final static native void FP_CharOutline_width_set(long jarg1, FP_CharOutline jarg1_, float jarg2);
	public final static native float FP_CharOutline_width_get(long jarg1, FP_CharOutline jarg1_);
	public final static native void FP_CharOutline_height_set(long jarg1, FP_CharOutline jarg1_, float jarg2);
	public final static native float FP_CharOutline_height_get(long jarg1, FP_CharOutline jarg1_);
	/**
	 * The two fill fields are ints; Java places no limit on the values set.
	 */
	public final static native void FP_CharOutline_even_odd_fill_set(long jarg1, FP_CharOutline jarg1_, int jarg2);
	public final static native int FP_CharOutline_even_odd_fill_get(long jarg1, FP_CharOutline jarg1_);
	public final static native void FP_CharOutline_reverse_fill_set(long jarg1, FP_CharOutline jarg1_, int jarg2);
	public final static native int FP_CharOutline_reverse_fill_get(long jarg1, FP_CharOutline jarg1_);
	/**
	 * _index and _height are native fields distinct from height above: _height is an int while
	 * height is a float. A maintainer must not swap them.
	 */
	public final static native void FP_CharOutline__index_set(long jarg1, FP_CharOutline jarg1_, int jarg2);
	public final static native int FP_CharOutline__index_get(long jarg1, FP_CharOutline jarg1_);
	public final static native void FP_CharOutline__height_set(long jarg1, FP_CharOutline jarg1_, int jarg2);
	public final static native int FP_CharOutline__height_get(long jarg1, FP_CharOutline jarg1_);
	/**
	 * Allocation and release of a native FP_CharOutline record.
	 */
	public final static native long new_FP_CharOutline();
	public final static native void delete_FP_CharOutline(long jarg1);
	/**
	 * FP_Handle accessors. Library, cache manager and the three cache fields are each a native
	 * address in a long.
	 */
	public final static native void FP_Handle_library_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_library_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_cache_manager_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_cache_manager_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_image_cache_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_image_cache_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_sbits_cache_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_sbits_cache_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_cmap_cache_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_cmap_cache_get(long jarg1, FP_Handle jarg1_);
	/**
	 * fonts is an address, while num_fonts and max_fonts are int counts. Java writes each
	 * separately, so keeping num_fonts within max_fonts is the caller's job.
	 */
	public final static native void FP_Handle_fonts_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_fonts_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_num_fonts_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_num_fonts_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_max_fonts_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_max_fonts_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_use_sbits_cache_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_use_sbits_cache_get(long jarg1, FP_Handle jarg1_);
	/**
	 * Setting current_font passes both the handle and the font as address plus wrapper, keeping
	 * both wrappers reachable during the call.
	 */
	public final static native void FP_Handle_current_font_set(long jarg1, FP_Handle jarg1_, long jarg2, FP_Font jarg2_);
	public final static native long FP_Handle_current_font_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_scaler_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_scaler_get(long jarg1, FP_Handle jarg1_);
	/**
	 * load_flags is a long, unlike the int option fields that follow.
	 */
	public final static native void FP_Handle_load_flags_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_load_flags_get(long jarg1, FP_Handle jarg1_);
	/**
	 * The option fields from hinted to preload are all ints and are read or written one at a time.
	 */
	public final static native void FP_Handle_hinted_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_hinted_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_antialias_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_antialias_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_use_sbits_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_use_sbits_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_low_prec_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_low_prec_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_autohint_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_autohint_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_lcd_mode_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_lcd_mode_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_preload_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_preload_get(long jarg1, FP_Handle jarg1_);
	/**
	 * original_size is a double, while the two resolutions are longs.
	 */
	public final static native void FP_Handle_original_size_set(long jarg1, FP_Handle jarg1_, double jarg2);
	public final static native double FP_Handle_original_size_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_original_x_res_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_original_x_res_get(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handle_original_y_res_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_original_y_res_get(long jarg1, FP_Handle jarg1_);
	/**
	 * encoding is an int; Java does not check it against the FT_ENCODING values.
	 */
	public final static native void FP_Handle_encoding_set(long jarg1, FP_Handle jarg1_, int jarg2);
	public final static native int FP_Handle_encoding_get(long jarg1, FP_Handle jarg1_);
	/**
	 * bitmap is stored as an address in a long.
	 */
	public final static native void FP_Handle_bitmap_set(long jarg1, FP_Handle jarg1_, long jarg2);
	public final static native long FP_Handle_bitmap_get(long jarg1, FP_Handle jarg1_);
	/**
	 * Allocation and release of a native FP_Handle record.
	 */
	public final static native long new_FP_Handle();
	public final static native void delete_FP_Handle(long jarg1);
	/**
	 * Returns the native byte size of one FP_Contour record. This lets Java compute where records
	 * laid out one after another begin: for example, with a base of 1000 and a size of 28, the
	 * third record starts at 1000 + 2 * 28 = 1056.
	 */
	public final static native int sizeOfFP_Contour();
	/**
	 * Takes a String, an int and a long, and returns an int. No wrapper object is passed here,
	 * only raw values.
	 */
	public final static native int FP_Init(String jarg1, int jarg2, long jarg3);
	/**
	 * Adds a double and further long and int arguments on top of the FP_Init parameters.
	 */
	public final static native int FP_InitSize(String jarg1, double jarg2, long jarg3, long jarg4, int jarg5, long jarg6);
	/**
	 * The byte-array forms hand font data over as a Java array plus int arguments instead of a
	 * path String. A Java array's length is limited to an int.
	 */
	public final static native int FP_InitMem(byte[] jarg1, int jarg2, int jarg3, long jarg4);
	public final static native int FP_InitSizeMem(byte[] jarg1, int jarg2, double jarg3, long jarg4, long jarg5, int jarg6, long jarg7);
	/**
	 * Unlike most calls, this one takes the handle address without its FP_Handle wrapper, so the
	 * caller must keep the wrapper reachable itself while the call runs.
	 */
	public final static native int FP_SetFontSize(long jarg1, double jarg2, long jarg3, long jarg4);
	/**
	 * Takes the handle as address plus wrapper and a second address, and returns an int.
	 */
	public final static native int FP_GetFontAttributes(long jarg1, FP_Handle jarg1_, long jarg2);
	/**
	 * The three kerning lookups return a float and take either two longs or two Strings after the
	 * handle.
	 */
	public final static native float FP_GetKerningForChar(long jarg1, FP_Handle jarg1_, long jarg2, long jarg3);
	public final static native float FP_GetKerningForGlyph(long jarg1, FP_Handle jarg1_, long jarg2, long jarg3);
	public final static native float FP_GetKerningForGlyphName(long jarg1, FP_Handle jarg1_, String jarg2, String jarg3);
	/**
	 * The three outline calls differ only in how the glyph is named, by long or by String. Each
	 * ends with a further long address.
	 */
	public final static native int FP_DecomposeOutlineGlyph(long jarg1, FP_Handle jarg1_, long jarg2, long jarg3);
	public final static native int FP_DecomposeOutlineGlyphName(long jarg1, FP_Handle jarg1_, String jarg2, long jarg3);
	public final static native int FP_DecomposeOutlineChar(long jarg1, FP_Handle jarg1_, long jarg2, long jarg3);
	/**
	 * Takes the handle as address plus wrapper and returns an int.
	 */
	public final static native int FP_Done(long jarg1, FP_Handle jarg1_);
	/**
	 * Helpers that exchange a single native char with Java, using Java String and char values at
	 * the boundary.
	 */
	public final static native String new_charp();
	public final static native String copy_charp(char jarg1);
	public final static native void delete_charp(String jarg1);
	public final static native void charp_assign(String jarg1, char jarg2);
	public final static native char charp_value(String jarg1);
	/**
	 * A slot holding one FP_Handle address. new_ allocates it, copy_ allocates one holding the
	 * given handle, assign stores an address with its wrapper, value reads it back, and delete_
	 * frees the slot.
	 */
	public final static native long new_FP_Handlepp();
	public final static native long copy_FP_Handlepp(long jarg1, FP_Handle jarg1_);
	public final static native void delete_FP_Handlepp(long jarg1);
	public final static native void FP_Handlepp_assign(long jarg1, long jarg2, FP_Handle jarg2_);
	public final static native long FP_Handlepp_value(long jarg1);
	/**
	 * The same slot helpers, here with a wrapper passed on copy, assign, value and delete alike.
	 */
	public final static native long new_FP_Handlep();
	public final static native long copy_FP_Handlep(long jarg1, FP_Handle jarg1_);
	public final static native void delete_FP_Handlep(long jarg1, FP_Handle jarg1_);
	public final static native void FP_Handlep_assign(long jarg1, FP_Handle jarg1_, long jarg2, FP_Handle jarg2_);
	public final static native long FP_Handlep_value(long jarg1, FP_Handle jarg1_);
	/**
	 * Slot helpers for FP_FontAttributes addresses, following the FP_Handle slot pattern.
	 */
	public final static native long new_FP_FontAttributespp();
	public final static native long copy_FP_FontAttributespp(long jarg1, FP_FontAttributes jarg1_);
	public final static native void delete_FP_FontAttributespp(long jarg1);
	public final static native void FP_FontAttributespp_assign(long jarg1, long jarg2, FP_FontAttributes jarg2_);
	public final static native long FP_FontAttributespp_value(long jarg1);
	/**
	 * Slot helpers for FP_CharOutline addresses, following the same pattern.
	 */
	public final static native long new_FP_CharOutlinepp();
	public final static native long copy_FP_CharOutlinepp(long jarg1, FP_CharOutline jarg1_);
	public final static native void delete_FP_CharOutlinepp(long jarg1);
	public final static native void FP_CharOutlinepp_assign(long jarg1, long jarg2, FP_CharOutline jarg2_);
	public final static native long FP_CharOutlinepp_value(long jarg1);
	/**
	 * Slot helpers for FP_Contour addresses in which every call also carries the wrapper.
	 */
	public final static native long new_FP_Contourp();
	public final static native long copy_FP_Contourp(long jarg1, FP_Contour jarg1_);
	public final static native void delete_FP_Contourp(long jarg1, FP_Contour jarg1_);
	public final static native void FP_Contourp_assign(long jarg1, FP_Contour jarg1_, long jarg2, FP_Contour jarg2_);
	public final static native long FP_Contourp_value(long jarg1, FP_Contour jarg1_);
	/**
	 * Slot helpers for FP_Contour addresses in which only copy and assign carry a wrapper.
	 */
	public final static native long new_FP_Contourpp();
	public final static native long copy_FP_Contourpp(long jarg1, FP_Contour jarg1_);
	public final static native void delete_FP_Contourpp(long jarg1);
	public final static native void FP_Contourpp_assign(long jarg1, long jarg2, FP_Contour jarg2_);
	public final static native long FP_Contourpp_value(long jarg1);
}
