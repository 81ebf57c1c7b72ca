/*
 * Keeps the SDK's server URLs as statics built from one host; the static block fills them before
 * any read, and setHost rebuilds both URLs together under one lock.
 */
package com.ss.union.game.sdk.core.base.constant;

/**
 * The SDK's server URLs. The host is a setting: setHost points every URL at another server.
 */
public class CoreUrls {
    public static final String DEFAULT_HOST = "http://127.0.0.1:8080";

    public static String URL_DISTRIBUTION_CONFIG;
    public static String URL_GET_SHOW_ECPM;

    static {
        setHost(DEFAULT_HOST);
    }

    public static synchronized void setHost(String host) {
        URL_DISTRIBUTION_CONFIG = host + "/game/sdk/config";
        URL_GET_SHOW_ECPM = host + "/game/sdk/show_ecpm";
    }
}
