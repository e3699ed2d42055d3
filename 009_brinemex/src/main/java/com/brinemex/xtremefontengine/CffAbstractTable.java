/*
 * Abstract base that adds no members to SidNameTable; subclasses inherit it unchanged.
 */
package com.brinemex.xtremefontengine;

abstract class CffAbstractTable
extends SidNameTable
{
    
}
