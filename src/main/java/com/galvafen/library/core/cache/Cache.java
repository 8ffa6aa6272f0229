package com.galvafen.library.core.cache;

/**
 * Key/value store with optional expiry; a get on a missing or expired key yields null.
 */
public interface Cache<K, V> {
    V get(K key);

    <T> void getAsync(K key, CacheTarget<T> callback);

    void put(K key, V value);

    /**
     * millis is the lifetime in ms (a CacheTime value).
     */
    void put(K key, V value, int millis);

    void putAsync(K key, V value);

    void putAsync(K key, V value, int millis);

    boolean contains(K key);

    void remove(K key);

    void clear();
}
