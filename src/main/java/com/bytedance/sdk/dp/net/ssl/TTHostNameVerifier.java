/*
 * Host name check that rejects a null host name or session and otherwise defers to the platform's
 * default HttpsURLConnection verifier; the private constructor leaves INSTANCE as the one shared
 * object.
 */
package com.bytedance.sdk.dp.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的域名校验
 */
public class TTHostNameVerifier implements HostnameVerifier {

    public static final TTHostNameVerifier INSTANCE = new TTHostNameVerifier();

    private TTHostNameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        if (hostname == null || sslSession == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
