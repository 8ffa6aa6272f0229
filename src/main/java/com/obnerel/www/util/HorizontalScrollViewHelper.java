/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnerel.www.util;

public class HorizontalScrollViewHelper {
}
