/*
 * Declares a class with no fields or methods, so its instances differ only by identity.
 */
package com.brinemex.pdfone;

class EmptyMarker{
}
