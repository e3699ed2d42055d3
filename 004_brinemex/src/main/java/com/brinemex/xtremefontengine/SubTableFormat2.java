package com.brinemex.xtremefontengine;

/*
 * 
 * Table: 'kern' sub table format 2.
 */
final class SubTableFormat2 {
}
