/*
 * Checks that DiskCache entries written through one instance are read by another over the same
 * folder, that a lifetime in milliseconds ends an entry and that remove drops one. Each put uses a
 * fresh instance, so the values must live in the folder, not in the object.
 */
package com.galvafen.library.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;

public class DiskCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valueOutlivesTheInstanceUntilItRunsOut() throws InterruptedException {
        new DiskCache(folder.getRoot()).put("cache_main_menu", new ArrayList<>(Arrays.asList("楼书", "海报")));
        new DiskCache(folder.getRoot()).put("cache_main_banner", "banner", 200);

        DiskCache reopened = new DiskCache(folder.getRoot());
        assertEquals(Arrays.asList("楼书", "海报"), reopened.get("cache_main_menu"));
        assertEquals("banner", reopened.get("cache_main_banner"));

        // 300 ms outlasts the banner's 200 ms lifetime; the menu, stored without a lifetime, stays
        // until it is removed.
        Thread.sleep(300);
        assertNull(reopened.get("cache_main_banner"));
        reopened.remove("cache_main_menu");
        assertNull(reopened.get("cache_main_menu"));
    }
}
