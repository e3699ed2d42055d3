package com.brinemex.pdfone;

/**
 * Marks the library's objects that an application uses directly: documents, readers and
 * appearance streams.
 */
public interface Usable {
}
