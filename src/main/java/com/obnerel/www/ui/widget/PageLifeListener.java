/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.obnerel.www.ui.widget;

public interface PageLifeListener {
}
