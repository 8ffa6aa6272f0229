/*
 * Runs the app's two HTTP clients, OkHttpUtils and a Retrofit service from ServiceGenerator,
 * against a local HttpServer on a free port and records their callbacks in events. Callbacks can
 * run on the clients' threads or be posted to the main looper, so awaitEvents idles the
 * Robolectric main looper in a loop until enough events exist or ten seconds pass, and events is a
 * synchronized list. The Retrofit test reaches the server by naming it as the HTTP proxy;
 * stopServer clears those properties so later tests connect directly.
 */
package com.obnerel.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnerel.www.entity.BaseMsg;
import com.obnerel.www.entity.SmsData;
import com.obnerel.www.module.UserModule;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

    private HttpServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Answers /echo with the posted form as msg, /broken with text that is no JSON, anything else with 500. */
    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the actual one is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            // The echo answer puts the raw form body into msg, so the test sees exactly what was
            // posted.
            String answer = path.equals("/echo") ? "{\"status\":\"1\",\"msg\":\"" + body + "\"}"
                    : path.equals("/broken") ? "<html>" : null;
            // Any other path answers "down" with status 500, which is what the Retrofit test must
            // receive.
            byte[] bytes = (answer == null ? "down" : answer).getBytes("UTF-8");
            // The length is the byte count, so multibyte UTF-8 text is framed correctly.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void okHttpPostHandsOnTheParsedAnswerAndReportsABadAnswerAsFailure() {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000000");
        // Only onResponse is overridden; it receives the BaseMsg parsed from the echo answer.
        OkHttpUtils.post(base + "/echo", params, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onResponse(BaseMsg msg) {
                events.add("response " + msg.getMsg());
            }
        });
        // The first event is waited for before the second post, so the two events keep their
        // order.
        awaitEvents(1);
        // "<html>" can not be parsed as BaseMsg, so onFailure must be called with the request and
        // onSuccess not at all.
        OkHttpUtils.post(base + "/broken", params, new OkHttpUtils.ResultCallback<BaseMsg>() {
            @Override
            public void onSuccess(BaseMsg msg) {
                events.add("success");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                events.add("failure " + request.url().getPath());
            }
        });
        awaitEvents(2);
        assertEquals("response phone=13800000000", events.get(0));
        assertEquals("failure /broken", events.get(1));
    }

    @Test
    public void retrofitHttpErrorReachesFailureThenFinish() {
        // The proxy settings send the service's request to this server whatever host it names, so
        // it gets the 500 answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // The callback must see onError first and then onComplete, and no onSuccess.
        ServiceGenerator.createService(UserModule.class).sendSmsCode("13800000000", "")
                .enqueue(new CallbackHandler<SmsData>() {
                    @Override
                    public void onSuccess(SmsData data) {
                        events.add("success");
                    }

                    @Override
                    public void onError(String error) {
                        events.add("error " + error);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        awaitEvents(2);
        // The error text is expected to begin with the status code.
        assertTrue(events.get(0), events.get(0).startsWith("error 500"));
        assertEquals("complete", events.get(1));
    }

    /**
     * Returns quietly at the deadline; the assertions that follow then fail on the missing events.
     */
    private void awaitEvents(int count) {
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < deadline) {
            // Runs callbacks posted to the main looper, which does not advance by itself in a
            // Robolectric test.
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
    }

    /**
     * Reads the whole request body in 1 KB chunks until the end of the stream and decodes it as
     * UTF-8.
     */
    private static String read(InputStream input) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = input.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
