/*
 * Keeps a URL in a StringBuilder and appends UTF-8 form-encoded key=value pairs; build returns the
 * text so far.
 */
package com.galvafen.library.core.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类描述：在已有地址后追加经过编码的查询参数
 */
public class URLBuilder {

    private final StringBuilder url;

    public URLBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    /**
     * 地址没有 "?" 时以 "?" 开始查询串，否则以 "&" 连接（地址以 "?" 或 "&" 结尾时直接接上）；
     * null 值按空串处理
     */
    public URLBuilder append(String key, String value) {
        // 0 stands for an empty URL and is neither '?' nor '&'.
        char last = url.length() == 0 ? 0 : url.charAt(url.length() - 1);
        // Example: "a" plus append("q", "x y") gives "a?q=x+y", a second append adds "&" first,
        // and a URL ending in "?" gets no extra separator.
        if (url.indexOf("?") < 0) {
            url.append('?');
        } else if (last != '?' && last != '&') {
            url.append('&');
        }
        // key must be non-null, since URLEncoder.encode needs a string.
        url.append(encode(key)).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    public String build() {
        return url.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
