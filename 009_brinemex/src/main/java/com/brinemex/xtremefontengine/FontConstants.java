/*
 * Declares an empty, package-private final class with no fields or methods.
 */
package com.brinemex.xtremefontengine;

final class FontConstants {
}
