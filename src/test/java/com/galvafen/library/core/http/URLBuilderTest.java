/*
 * Checks how URLBuilder joins parameters to a base: "?" starts the query when the base has none,
 * "&" continues a query already begun, and a base ending in "?" takes the first pair directly.
 */
package com.galvafen.library.core.http;

import static org.junit.Assert.assertEquals;

import com.galvafen.library.core.http.util.URLBuilder;

import org.junit.Test;

public class URLBuilderTest {

    @Test
    public void startsOrContinuesTheQuery() {
        assertEquals("http://h/page?a=1&b=2",
                new URLBuilder("http://h/page").append("a", "1").append("b", "2").build());
        assertEquals("http://h/?gop=app&act=view&loushu_id=7",
                new URLBuilder("http://h/?gop=app&act=view").append("loushu_id", "7").build());
        assertEquals("http://h/?gop=wx&act=&user_id=5",
                new URLBuilder("http://h/?gop=wx&act=").append("user_id", "5").build());
        assertEquals("http://h/?key_id=3", new URLBuilder("http://h/?").append("key_id", "3").build());
    }

    @Test
    public void encodesValuesAndTakesNullAsEmpty() {
        // Values are URL-encoded as UTF-8 with a space as "+", a null value gives nothing after
        // "=", and an empty base yields just the query.
        assertEquals("?title=%E6%A5%BC%E4%B9%A6+1&user_id=",
                new URLBuilder("").append("title", "楼书 1").append("user_id", null).build());
    }
}
