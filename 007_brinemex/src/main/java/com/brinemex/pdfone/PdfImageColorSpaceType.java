package com.brinemex.pdfone;

/**
 * Represents PDF color spaces
 */
public interface PdfImageColorSpaceType {

    /**
     * No color space information present.
     */
    public static final int NONE = 0;

    /**
     * 1-component (Gray) color space.
     */
    public static final int GRAY = 1;

    /**
     * 3-component (RGB) color space.
     */
    public static final int RGB = 2;

    /**
     * 4-component (CMYK) color space.
     */
    public static final int CMYK = 3;

    /**
     * 1-component indexed (Gray) color space.
     */
    public static final int INDEXED_GRAY = 4;

    /**
     * 3-component indexed (RGB) color space.
     */
    public static final int INDEXED_RGB = 5;

    /**
     * 4-component indexed (CMYK) color space.
     */
    public static final int INDEXED_CMYK = 6;

    /**
     * 1-component (Gray) ICC based color space.
     */
    public static final int ICC_GRAY = 7;

    /**
     * 3-component (RGB) ICC based color space.
     */
    public static final int ICC_RGB = 8;

    /**
     * 4-component (CMYK) ICC based color space.
     */
    public static final int ICC_CMYK = 9;

    /**
     * N-Component color space with CMYK alternate.
     */
    public static final int DeviceN_AlternateCMYK = 10;

    /**
     * N-Component color space with RGB alternate.
     */
    public static final int DeviceN_AlternateRGB = 11;

    /**
     * N-Component color space with GRAY alternate.
     */
    public static final int DeviceN_AlternateGRAY = 12;

    /**
     * 1-Component (gray tint) separation color space.
     */
    public static final int Separation_GRAY = 13;

    /**
     * 3-Component (RGB tint) separation color space.
     */
    public static final int Separation_RGB = 14;

    /**
     * 4-Component (CMYK tint) separation color space.
     */
    public static final int Separation_CMYK = 15;

    /**
     * CalGray color space.
     */
    public static final int CalGray = 16;

    /**
     * CalRGB color space.
     */
    public static final int CalRGB = 17;

    /**
     * Gray tint separation space with CalGray alternate.
     */
    public static final int Separation_CalGRAY = 18;

    /**
     * RGB tint separation space with CalRGB alternate.
     */
    public static final int Separation_CalRGB = 19;

    /**
     * ICC based color space with gray alternate.
     */
    public static final int ICC_AlternateGRAY = 20;

    /**
     * ICC based color space with RGB alternate.
     */
    public static final int ICC_AlternateRGB = 21;

    /**
     * ICC based color space with CMYK alternate.
     */
    public static final int ICC_AlternateCMYK = 22;

    /**
     * ICC based separation color space.
     */
    public static final int Separation_ICCBased = 23;

    /**
     * ICC based color space.
     */
    public static final int ICCBased = 24;

    /**
     * N-component separation color space.
     */
    public static final int DeviceN = 25;

    /**
     * L*a*b* color space.
     */
    public static final int Lab = 26;

    /**
     * Pattern color space.
     */
    public static final int Pattern = 27;

    /**
     * DeviceGray pattern color space.
     */
    public static final int Pattern_DeviceGray = 28;

    /**
     * DeviceRGB pattern color space.
     */
    public static final int Pattern_DeviceRGB = 29;

    /**
     * DeviceCMYK pattern color space.
     */
    public static final int Pattern_DeviceCMYK = 30;

    /**
     * Separation color space.
     */
    public static final int Separation = 23;
    
    public static final int INDEXED_DeviceN = 61;
    
    public static final int INDEXED_Separation = 62;

}
