/*
 * Reports one event, request_bean_parse, carrying the bean's name and the parse duration the
 * caller measured, through BLogAgent.
 */
package com.bytedance.sdk.dp.net;

import com.bytedance.sdk.dp.core.log.BLogAgent;

/**
 * Logs how long parsing a response took.
 */
public final class RequestLogUtil {

    private RequestLogUtil() {
    }

    /**
     * The duration is sent unchanged, in whatever unit the caller measured it.
     */
    public static void sendRequestBeanParseLog(String beanName, long duration) {
        BLogAgent.build(null, "request_bean_parse", null, null)
                .putString("bean", beanName)
                .putLong("duration", duration)
                .send();
    }
}
