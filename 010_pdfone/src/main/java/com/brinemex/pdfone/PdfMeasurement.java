package com.brinemex.pdfone;

/**
 * Utility class holding the measurement units of PDFOne and converting
 * measurements between them and points.
 */
public final class PdfMeasurement implements Usable {

    /**
     * Measurement units and conversions to and from points.
     */
    private static byte defaultUnit;

    /**
     * Constant : pixels
     */
    private static int unitPixels = 0;

    /**
     * Constant : points
     */
    private static int unitPoints = 1;

    /**
     * Constant : no unit
     */
    private static int unitNone = 2;

    /**
     * Constant : inches
     */
    private static int unitInches = 3;

    /**
     * Constant : millimeters
     */
    private static int unitMillimeters = 4;

    private PdfMeasurement() {

    }

    /**
     * Converts the given measurement from the given unit to points.
     */
    static double toPoints (int unit, double measurement) {
        switch (unit) {
            case 1:
                return measurement;
            case 2:
                // This unit converts to 0 whatever the input.
                return measurement * 0.0;
            case 3:
                return measurement * 72.0;
            case 4:
                // Points per millimetre, 72/25.4; for example 10 mm gives about 28.35 pt.
                return measurement * 2.8346400260925293;
            case 0:
                // Assumes 96 pixels per inch, so 96 px gives 72 pt.
                return (measurement / 96.0 * 72.0);
            default:
                return measurement;
        }
    }

    /**
     * Converts the given measurement, which is in points, to the given unit.
     */
    static double fromPoints (int unit, double measurement) {
        switch (unit) {
        case 1:
            return measurement;
        case 2:
            // Dividing by 0.0 gives infinity or NaN, not an exception.
            return measurement / 0.0;
        case 3:
            return measurement / 72.0;
        case 4:
            return measurement / 2.8346400260925293;
        case 0:
            return (measurement / 72.0 * 96.0);
        default:
            return measurement;
        }
    }

    /**
     * The name the main version's callers use for toPoints: converts a measurement in the given
     * unit to points, the unit of PDF files.
     */
    public static double convertToPdfUnit(int unit, double measurement) {
        return toPoints(unit, measurement);
    }

    /**
     * The name the main version's callers use for fromPoints: converts a measurement in points to
     * the given unit.
     */
    public static double convertToMeasurementUnit(int unit, double measurement) {
        return fromPoints(unit, measurement);
    }
}
