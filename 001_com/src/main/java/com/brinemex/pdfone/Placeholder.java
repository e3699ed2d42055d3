package com.brinemex.pdfone;

/**
 * Empty class with only a package-private no-argument constructor.
 */
class Placeholder {
    Placeholder() {
    }

}
