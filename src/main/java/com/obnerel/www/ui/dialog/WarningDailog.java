/*
 * Declares an empty class with no fields or methods.
 */
package com.obnerel.www.ui.dialog;

public class WarningDailog {
}
