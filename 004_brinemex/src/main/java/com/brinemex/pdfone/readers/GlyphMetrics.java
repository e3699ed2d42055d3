/*
 * Plain package-private holder of int and short fields, without behavior.
 */
package com.brinemex.pdfone.readers;

/**
 * @exclude
 */

final class GlyphMetrics
{
    int length, checksum, reserved, offset;
    int size, limit;
    short count, format, kind, version;
}
