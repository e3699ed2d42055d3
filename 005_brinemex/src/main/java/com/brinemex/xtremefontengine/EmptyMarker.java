/*
 * Declares an empty package-private final class with no members or behavior.
 */
package com.brinemex.xtremefontengine;

final class EmptyMarker 
{  
}
