/*
 * Wraps one OkHttp client with static GET and form-POST helpers whose results reach a
 * ResultCallback on the main thread. The static get and post methods return quietly on an empty
 * url or no network, then go through the shared instance: doGet or doPost builds the Request, and
 * enqueueRequest sends it asynchronously. On response the body is handed over raw, as text, or
 * parsed by Gson into the type argument that the callback subclass declared, which ResultCallback
 * reads once at construction. Every outcome goes through notifySuccess or notifyFailure, which
 * post to a main-looper Handler, and the client keeps cookies across calls.
 */
package com.obnerel.www.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvafen.library.core.http.util.URLBuilder;
import com.galvafen.library.util.NetworkUtils;
import com.galvafen.library.util.StringUtils;
import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.obnerel.www.AppContext;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

public class OkHttpUtils {
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Created lazily by getInstance and used by every static helper.
     */
    private static OkHttpUtils instance;
    private OkHttpClient client;
    private Map<String, String> headers = new HashMap<>();
    private Gson gson;
    /**
     * Bound to the main looper in the constructor, so the notify methods deliver on the UI thread.
     */
    private Handler handler;


    /**
     * One form field, added URL-encoded to the POST body by FormEncodingBuilder.
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
           this.value = value;
        }
    }


    /**
     * The lock is taken only while no instance exists, and the second check stops two threads that
     * both passed the first from each building a client.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }

        return instance;
    }

    public OkHttpUtils() {
        client = new OkHttpClient();
        // A CookieManager with a null store keeps cookies in memory, and ACCEPT_ORIGINAL_SERVER
        // accepts only cookies whose domain matches the server that set them; every helper shares
        // this client, so the cookies go with every later request.
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    /**
     * A null params array gives an empty form body. Any exception while building, such as
     * Request.Builder rejecting an unparseable url, is printed and null is returned, which
     * enqueueRequest turns into a failure callback.
     */
    private Request buildPostRequest(String url, Param[] params) {
        Request request = null;
        try {
            if (params == null) {
                params = new Param[0];
            }
            FormEncodingBuilder builder = new FormEncodingBuilder();

            Log.d("OkHttpClientManager", "请求地址:" + url);
            for (Param param : params) {
                builder.add(param.key, param.value);
                Log.d("OkHttpClientManager", "请求参数:   key: " + param.key);

            }
            RequestBody requestBody = builder.build();
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }


    /**
     * Returns the text after the last '/', or the whole path when there is none; e.g.
     * "dl/files/a.pdf" gives "a.pdf". path must not be null.
     */
    String getFileName(String path) {
        int separatorIndex = path.lastIndexOf("/");
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
    }

    /**
     * A null request means buildPostRequest failed, so the callback gets an
     * IllegalArgumentException with a null request and no network call is made.
     */
    private void enqueueRequest(final ResultCallback callback, Request request) {
        if (request == null) {
            notifyFailure(null, new IllegalArgumentException("Request could not be built"), callback);
            return;
        }
        // Both callbacks run on OkHttp's dispatcher thread and go through the notify methods,
        // which move delivery to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                logger.e("okHttpUtils---网络请求失败：请求地址:" + request.url() + "\r"+ e.toString());
                notifyFailure(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                String result = null;
                try {
                    // A ResponseBody callback gets the body unread, so reading and closing it
                    // falls to that callback; the early return keeps string() from consuming it
                    // first.
                    if (callback.responseType == ResponseBody.class) {
                        notifySuccess(response.body(), callback);
                        return;
                    }
                    // string() reads the whole body into memory. The status code is not consulted
                    // here, so any body that arrives is delivered or parsed the same way.
                    result = response.body().string();
                    // An empty body is only reported to BugCollect; processing goes on and the
                    // empty text is still delivered or parsed.
                    if (StringUtils.isEmpty(result)) {
                        BugCollect.uploadCrashLog("Api---->" + response.request().urlString() + "返回数据为空", response.request().urlString());
                    }
                    logger.d("okHttpUtils---网络请求成功：" + response.request().url() + "返回结果:" + result);
                    // String callbacks get the raw text (ResponseBody callbacks got the body
                    // object above, unread), and any other type is parsed by Gson.
                    if (callback.responseType == String.class) {
                        notifySuccess(result, callback);
                    } else {
                        // responseType is the argument captured by ResultCallback, e.g.
                        // List<String> for new ResultCallback<List<String>>() {}.
                        notifySuccess(gson.fromJson(result, callback.responseType), callback);
                    }
                } catch (IOException e) {
                    // Reading the body failed part-way; the error is uploaded with the url and
                    // then reported to the callback.
                    BugCollect.uploadCrashLog("Api--->" + response.request().urlString() + "出错" + e.toString(), response.request().urlString());
                    notifyFailure(response.request(), e, callback);
                } catch (JsonParseException e) { //Json解析的错误
                    // result still holds the text that failed to parse, so the upload carries the
                    // raw JSON.
                    BugCollect.uploadCrashLog("ApiToJson解析出错：URL：\n", response.request().urlString() + "\n错误信息：" + e.toString() + "\nJSON:" + result);
                    notifyFailure(response.request(), e, callback);
                }
            }
        });
    }

    /**
     * Posts to the main-looper handler so onError runs on the UI thread; a null callback is
     * skipped there, and request may be null when it could not be built.
     */
    void notifyFailure(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * Same delivery path as notifyFailure; object is the raw body, the text or the Gson result,
     * passed unchecked to the callback's onSuccess.
     */
    void notifySuccess(final Object object, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(object);
                }
            }
        });
    }

    /**
     * With an empty url or no connection the call returns without invoking the callback, so the
     * caller gets neither success nor error.
     */
    public static void get(String url, ResultCallback callback) {
        if (!StringUtils.isEmpty(url)) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
                return;
            }
            getInstance().doGet(url, callback);

        }
    }

    /**
     * GET with the map appended to the url as an encoded query string.
     */
    public static void get(String url, Map<String, String> params, ResultCallback callback) {
        if (!StringUtils.isEmpty(url)) {
            URLBuilder builder = new URLBuilder(url);
            // params must not be null. The built url then goes through get(url, callback), so the
            // network check applies to it as well.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.append(param.getKey(), param.getValue());
            }
            get(builder.build(), callback);
        }
    }

    /**
     * Subclass it with a concrete type argument, typically anonymously; the constructor reads that
     * argument so enqueueRequest knows whether to pass the body, the text or a Gson-parsed object.
     */
    public static abstract class ResultCallback<T> {
        /**
         * Set once in the constructor and compared with ResponseBody.class and String.class in
         * enqueueRequest.
         */
        Type responseType;

        protected ResultCallback() {
            responseType = resolveType(getClass());
        }

        /**
         * Overridden either as onError/onSuccess or as onFailure/onResponse: each of the first pair
         * hands on to the second by default.
         */
        public void onError(Request request, Exception e) {
            onFailure(request, e);
        }

        public void onSuccess(T object) {
            onResponse(object);
        }

        public void onFailure(Request request, Exception e) {
        }

        public void onResponse(T object) {
        }

        /**
         * Reads the type argument of the direct superclass: new ResultCallback<String>() {} yields
         * String.class. A raw subclass, or one whose parent is itself a non-generic subclass, has
         * a plain Class as superclass and throws. canonicalize turns the argument into Gson's own
         * Type form for comparison and fromJson.
         */
        static Type resolveType(Class<?> type) {
            Type superclass = type.getGenericSuperclass();

            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }

            ParameterizedType parameterized = (ParameterizedType) superclass;

            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }


    /**
     * Same as post(url, map, callback) with the arguments in a different order. Quiet return on
     * empty url or no network.
     */
    public static void post(String url, ResultCallback callback, Map<String,String> map){
        if (!StringUtils.isEmpty(url)) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
                return;
            }
            getInstance().doPost(url, callback, map);

        }
    }

    /**
     * Varargs form; called with no params it posts an empty form body.
     */
    public static void post(String url, ResultCallback callback, Param... params) {
        if (!StringUtils.isEmpty(url)) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
                return;
            }
            getInstance().doPost(url, callback, params);

        }
    }


    public static void post(String url, Map<String,String> map, ResultCallback callback) {
        if (!StringUtils.isEmpty(url)) {
            if (!NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
                return;
            }
            getInstance().doPost(url, callback, map);

        }
    }


    /**
     * A null map gives an empty array; otherwise fields follow the map's iteration order, so a
     * HashMap gives no fixed field order in the body.
     */
    private Param[] toParams(Map<String, String> paramsMap) {
        Param[] params = null;
        if(paramsMap == null){
            params = new Param[0];
        }else {
            params = new Param[paramsMap.size()];
            int i = 0;
            for (Map.Entry<String, String> pair : paramsMap.entrySet()) {
                params[i] = new Param(pair.getKey(), pair.getValue());
                i++;
            }
        }
        return params;

    }


    /**
     * Request.Builder.url throws on an unparseable url, and this path has no catch like
     * buildPostRequest, so the exception reaches the caller of get.
     */
    private void doGet(String url, ResultCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        Request request = builder.build();
        enqueueRequest(callback, request);
    }

    private void doPost(String url, ResultCallback callback, Map<String,String> map) {
        Request request = buildPostRequest(url, toParams(map));
        enqueueRequest(callback, request);
    }

    private void doPost(String url, ResultCallback callback, Param... params) {
        Request request = buildPostRequest(url, params);
        enqueueRequest(callback, request);
    }

}
