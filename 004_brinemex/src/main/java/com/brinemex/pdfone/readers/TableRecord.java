/*
 * Plain package-private holder of two short and two int fields.
 */
package com.brinemex.pdfone.readers;

/**
 * @exclude
 */

final class TableRecord
{
    short flags;
    short count;
    int offset;
    int length;
}
