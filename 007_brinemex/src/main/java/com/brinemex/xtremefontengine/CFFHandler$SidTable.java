/*
 * Abstract subclass of SidNameTable that adds no members of its own.
 */
package com.brinemex.xtremefontengine;

abstract class CFFHandler$SidTable
	extends SidNameTable
{}
