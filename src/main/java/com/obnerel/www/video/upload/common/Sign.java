/*
 * Builds the multi-use request signature for the video cloud as an HMAC-SHA1 over a query-style
 * string, with the string appended after the MAC and Base64-encoded.
 */
package com.obnerel.www.video.upload.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 微视频云的请求签名
 */
public class Sign {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Random random = new Random();

    /**
     * 多次有效签名（上传、创建目录、列目录用）：在 expired（Unix 秒）之前可反复使用。
     * 签名串 a=[appId]&b=[bucket]&k=[secretId]&e=[expired]&t=[当前秒]&r=[随机数]&f=，
     * 以 secretKey 做 HMAC-SHA1，结果接上签名串本身后做标准 Base64。
     */
    public static String createSign(int appId, String secretId, String secretKey, long expired, String bucketName) {
        // Unix seconds, matching the expired parameter's unit.
        long now = System.currentTimeMillis() / 1000;
        // Nonce in [0, Integer.MAX_VALUE), so it is never negative.
        long rand = random.nextInt(Integer.MAX_VALUE);
        String original = "a=" + appId + "&b=" + bucketName + "&k=" + secretId + "&e=" + expired
                + "&t=" + now + "&r=" + rand + "&f=";
        byte[] plain = original.getBytes(UTF_8);
        byte[] hmac;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key bytes are UTF-8 of secretKey; a null secretKey throws NullPointerException
            // here.
            mac.init(new SecretKeySpec(secretKey.getBytes(UTF_8), "HmacSHA1"));
            hmac = mac.doFinal(plain);
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no try block.
            throw new IllegalStateException("HmacSHA1 unavailable", e);
        }
        // Layout: the 20-byte HMAC-SHA1 first, then the plain string bytes.
        byte[] signed = new byte[hmac.length + plain.length];
        System.arraycopy(hmac, 0, signed, 0, hmac.length);
        System.arraycopy(plain, 0, signed, hmac.length, plain.length);
        // NO_WRAP keeps the result on one line so it can be sent as a single header or parameter
        // value.
        return Base64.encodeToString(signed, Base64.NO_WRAP);
    }
}
