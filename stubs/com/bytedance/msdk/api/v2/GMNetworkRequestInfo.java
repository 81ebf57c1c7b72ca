/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the default network slot a splash load falls back to.
 */
package com.bytedance.msdk.api.v2;

public interface GMNetworkRequestInfo {
    String getAdNetworkSlotId();

    String getAppId();
}
