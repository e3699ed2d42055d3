/*
 * Declares an empty package-private class with no members.
 */
package com.brinemex.pdfone;

class PdfPlaceholder {
}
