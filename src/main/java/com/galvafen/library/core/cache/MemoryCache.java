/*
 * Keeps items in a concurrent hash map in process memory and removes expired ones lazily, only
 * when a lookup meets them. The async methods run synchronously on the caller's thread, and
 * contains goes through get, so it evicts expired items too.
 */
package com.galvafen.library.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache implements Cache<Object, Object> {
    /**
     * ConcurrentHashMap rejects null keys, so put, get and remove with a null key throw
     * NullPointerException.
     */
    private Map<Object, CacheItem<Object, Object>> mCaches = new ConcurrentHashMap<>();

    @Override
    public Object get(Object key) {
        Object result = null;
        CacheItem<Object, Object> cacheItem = mCaches.get(key);
        if (cacheItem == null) {
            result = null;
        } else {
            if (cacheItem.isExpired()) {//验证是否过期，若过期则移除
                remove(key);
                result = null;
            } else {
                result = cacheItem.getValue();
            }
        }
        return result;
    }

    @Override
    public <T> void getAsync(Object key, CacheTarget<T> callback) {
        // The cast is unchecked; a wrong T is only noticed where the callback uses the value.
        T target = (T) get(key);
        callback.onLoaded(target);
    }

    @Override
    public void put(Object key, Object value) {
        put(key, value, CacheTime.NONE);
    }

    @Override
    public void put(Object key, Object value, int millis) {
        // millis is in ms (a CacheTime value); CacheTime.NONE stores the item with no expiry.
        CacheItem<Object, Object> cacheItem = new CacheItem<>(key, value, millis);
        // Putting an existing key replaces its item and restarts its lifetime.
        mCaches.put(key, cacheItem);
    }

    @Override
    public void putAsync(Object key, Object value) {
        put(key, value);
    }

    @Override
    public void putAsync(Object key, Object value, int millis) {
        put(key, value, millis);
    }

    @Override
    public boolean contains(Object key) {
        // A key stored with a null value counts as absent, since get returns null for it as well.
        return get(key) != null;
    }

    @Override
    public void remove(Object key) {
        mCaches.remove(key);
    }

    @Override
    public void clear() {
        mCaches.clear();
    }
}
