package com.brinemex.pdfone;

/**
 * Base of the functions (PDF Reference 3.9) that the viewer's colour spaces and shadings use:
 * the Domain and Range each one reads from its dictionary. PdfFunctionSampled evaluates with
 * interpolate, PdfFunctionExponential with getAlternateColorValues.
 */
abstract class PdfFunction {

    /** Input interval pairs [min0 max0 min1 max1 ...]. */
    float[] domain;

    /** Output interval pairs, null when the function gives none. */
    float[] range;

    /** Maps x linearly from [xmin, xmax] onto [ymin, ymax]. */
    float interpolate(float x, float xmin, float xmax, float ymin, float ymax) {
        return (x - xmin) * (ymax - ymin) / (xmax - xmin) + ymin;
    }

    /** Returns x, or min when x is below it. */
    float clampMin(float x, float min) {
        return x < min ? min : x;
    }

    /** Returns x, or max when x is above it. */
    float clampMax(float x, float max) {
        return x > max ? max : x;
    }
}
