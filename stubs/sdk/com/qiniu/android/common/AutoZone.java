/*
 * Stand-in for the Qiniu SDK's com.qiniu.android.common.AutoZone (the rest of the served SDK is
 * used as it is): the real class asks Qiniu's zone server (https://uc.qbox.me, which cannot be had
 * here) for a bucket's upload hosts. This one answers with the default zone's hosts, whose upload
 * host the backend stand-in answers over HTTP.
 */
package com.qiniu.android.common;

public final class AutoZone extends Zone {

    public static final AutoZone autoZone = new AutoZone();

    private final Zone zone = FixedZone.zone0;

    /**
     * Every bucket gets zone0's upload host here; the real AutoZone looks up each bucket's own
     * zone.
     */
    @Override
    public synchronized String upHost(String token, boolean useHttps, String frozenDomain) {
        return zone.upHost(token, useHttps, frozenDomain);
    }

    @Override
    public synchronized void frozenDomain(String upHostUrl) {
        zone.frozenDomain(upHostUrl);
    }

    @Override
    public void preQuery(String token, QueryHandler complete) {
        zone.preQuery(token, complete);
    }

    @Override
    public boolean preQuery(String token) {
        return zone.preQuery(token);
    }
}
