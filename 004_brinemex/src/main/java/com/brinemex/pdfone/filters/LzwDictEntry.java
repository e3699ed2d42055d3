/*
 * One LZW dictionary entry: prefix code, decoded length, last character.
 */
package com.brinemex.pdfone.filters;

class LzwDictEntry {
    int prefix;
    int length;
    char character;

    LzwDictEntry(){}
}
