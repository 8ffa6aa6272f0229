/*
 * Checks MemoryCache lifetimes: an entry put with a lifetime in milliseconds is served until it
 * runs out and is then gone from both get and contains, while one put without a lifetime stays.
 */
package com.galvafen.library.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemoryCacheTest {

    @Test
    public void valueWithLifetimeIsServedUntilItRunsOut() throws InterruptedException {
        MemoryCache cache = new MemoryCache();
        cache.put("cache_main_menu", "menu", 200);
        assertEquals("menu", cache.get("cache_main_menu"));

        // Sleeping 300 ms passes the 200 ms lifetime.
        Thread.sleep(300);
        assertNull(cache.get("cache_main_menu"));
        assertFalse(cache.contains("cache_main_menu"));
    }

    @Test
    public void valueWithoutLifetimeStays() throws InterruptedException {
        MemoryCache cache = new MemoryCache();
        cache.put("user", "u1");
        Thread.sleep(50);
        assertEquals("u1", cache.get("user"));
    }
}
