/*
 * Empty class whose only use shown here is as the type of KernSubTable's format 2 subtable field.
 */
package com.brinemex.xtremefontengine;

final class Format2Subtable {
}
