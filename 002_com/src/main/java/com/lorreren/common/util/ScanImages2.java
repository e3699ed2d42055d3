/*
 * Declares an empty class with no fields or methods.
 */
package com.lorreren.common.util;

public class ScanImages2 {
}
