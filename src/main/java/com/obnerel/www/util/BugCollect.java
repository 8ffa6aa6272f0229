/*
 * Posts a form holding the message and the failing URL to the exception endpoint on OkHttp's
 * background threads. uploadCrashLog returns at once, and neither outcome reaches the caller.
 */
package com.obnerel.www.util;

import com.obnerel.www.bean.APIConstants;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 把接口出错的情况上报给服务器的日志接口（URL_EXCEPTION_APP）；上报本身失败时不再处理
 */
public class BugCollect {

    /**
     * A single client shared by every upload, so uploads reuse its connection and thread pools.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void uploadCrashLog(String message, String url) {
        Request request = new Request.Builder()
                .url(APIConstants.URL_EXCEPTION_APP)
                .post(new FormEncodingBuilder()
                        .add("message", message)
                        .add("url", url)
                        .build())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // 上报失败不再重试
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is closed unread, which releases the connection back to the pool.
                response.body().close();
            }
        });
    }
}
