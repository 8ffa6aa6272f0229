/*
 * Holds one cached key and value with an absolute expiry time; a lifetime of zero or less leaves
 * expired at 0, which means never expires.
 */
package com.galvafen.library.core.cache;

import java.io.Serializable;

/**
 * 类描述：cache item
 */
public class CacheItem<K, V> implements Serializable {
    private K key;
    private V value;
    private long expired;

    public CacheItem(K key, V value, long millis) {
        this.key = key;
        this.value = value;
        if (millis > 0) {
            this.expired = System.currentTimeMillis() + millis;
        }
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public boolean isExpired() {
        // For example, an item put with 30000 ms at time t reports expired once the clock passes t
        // + 30000.
        return expired != 0 && expired < System.currentTimeMillis();
    }
}
