/*
 * An okhttp interceptor that hands each request unchanged to the next link in the chain and
 * returns that link's response as is.
 */
package com.ss.union.game.sdk.common.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands each request to the account module's token interceptor; this build has no account module,
 * so requests go on unchanged.
 */
public class LGTTAccountTokenInterceptorDelegate implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
