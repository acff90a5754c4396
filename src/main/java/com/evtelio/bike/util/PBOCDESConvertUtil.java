/*
 * Declares a class with no fields or methods.
 */
package com.evtelio.bike.util;

public class PBOCDESConvertUtil {
}
