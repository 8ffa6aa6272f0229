/*
 * Declares an empty class with no fields or methods.
 */
package com.galvafen.library.core.http;

public class Demo {
}
