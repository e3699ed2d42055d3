package com.sun.image.codec.jpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.sun.image.codec.jpeg.JPEGDecodeParam (dropped from the JDK): what the header
 * of JPEG data tells, read from its marker segments: the application markers and how the
 * samples are encoded.
 */
public class JPEGDecodeParam {

    /** The Adobe application marker, which tells the colour transform of the samples. */
    public static final int APP14_MARKER = 0xEE;

    public static final int COLOR_ID_UNKNOWN = 0;
    public static final int COLOR_ID_GRAY = 1;
    /** Three components, YCbCr unless an Adobe marker says otherwise. */
    public static final int COLOR_ID_YCbCr = 3;
    /** Four components, CMYK. */
    public static final int COLOR_ID_CMYK = 7;
    /** Four components that an Adobe marker with transform 2 tells are YCCK. */
    public static final int COLOR_ID_YCCK = 11;

    private final List[] markers = new List[256];
    private int components;

    JPEGDecodeParam(byte[] data) {
        int i = 2;
        while (i + 4 <= data.length && (data[i] & 0xFF) == 0xFF) {
            int marker = data[i + 1] & 0xFF;
            if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                i += 2;
                continue;
            }
            int length = ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
            if (length < 2 || i + 2 + length > data.length) {
                break;
            }
            byte[] segment = new byte[length - 2];
            System.arraycopy(data, i + 4, segment, 0, segment.length);
            if (markers[marker] == null) {
                markers[marker] = new ArrayList();
            }
            markers[marker].add(segment);
            // SOF0 to SOF15 but DHT, JPG and DAC give the number of components.
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC
                    && segment.length > 5) {
                components = segment[5] & 0xFF;
            }
            if (marker == 0xDA) {
                break;
            }
            i += 2 + length;
        }
    }

    /** Whether the data holds a segment of the marker. */
    public boolean getMarker(int marker) {
        return markers[marker & 0xFF] != null;
    }

    /** The data of each segment of the marker, after its length; null when there is none. */
    public byte[][] getMarkerData(int marker) {
        List list = markers[marker & 0xFF];
        return list == null ? null : (byte[][]) list.toArray(new byte[list.size()][]);
    }

    /** How the samples are encoded, from the number of components in the frame header. */
    public int getEncodedColorID() {
        switch (components) {
        case 1:
            return COLOR_ID_GRAY;
        case 3:
            return COLOR_ID_YCbCr;
        case 4:
            byte[][] adobe = getMarkerData(APP14_MARKER);
            return adobe != null && adobe[0].length > 11 && adobe[0][11] == 2 ? COLOR_ID_YCCK : COLOR_ID_CMYK;
        default:
            return COLOR_ID_UNKNOWN;
        }
    }
}
