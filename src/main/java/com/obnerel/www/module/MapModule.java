/*
 * Declares an empty public class in the module package, with no members.
 */
package com.obnerel.www.module;

public class MapModule {

}
