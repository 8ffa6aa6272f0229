/*
 * Generic callback that receives one event of type T.
 */
package com.galvafen.library.core.event;

public interface OnEventListener<T> {
    void onEvent(T event);
}
