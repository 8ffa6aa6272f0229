/*
 * Callback through which getAsync hands back the looked-up value.
 */
package com.galvafen.library.core.cache;

public interface CacheTarget<V> {
    void onLoaded(V value);
}
