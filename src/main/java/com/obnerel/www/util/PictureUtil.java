/*
 * Declares no fields or methods; the class is empty.
 */
package com.obnerel.www.util;

public class PictureUtil {

}
