/*
 * Abstract class that adds no members and only inherits SIDNameTable's behavior.
 */
package com.brinemex.xtremefontengine;

abstract class CFFHandlerClosure12 extends SIDNameTable {
}
