package com.galvafen.library.core.cache;

/**
 * Key/value store with optional expiry; a get on a missing or expired key yields null.
 */
public interface Cache<K, V> {
    V get(K key);

    <T> void getAsync(K key, CacheTarget<T> callback);

    void put(K key, V value);

    /**
     * Passes seconds straight to CacheItem, which reads it as milliseconds, so callers pass
     * CacheTime values rather than a count of seconds.
     */
    void put(K key, V value, int seconds);

    void putAsync(K key, V value);

    void putAsync(K key, V value, int seconds);

    boolean contains(K key);

    void remove(K key);

    void clear();
}
