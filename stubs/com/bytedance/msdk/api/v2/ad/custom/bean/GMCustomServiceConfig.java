/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): what the config names for one custom adapter slot.
 */
package com.bytedance.msdk.api.v2.ad.custom.bean;

public class GMCustomServiceConfig {
    private final String adnNetworkSlotId;
    private final int adStyleType;

    public GMCustomServiceConfig(String adnNetworkSlotId, int adStyleType) {
        this.adnNetworkSlotId = adnNetworkSlotId;
        this.adStyleType = adStyleType;
    }

    public String getADNNetworkSlotId() {
        return adnNetworkSlotId;
    }

    public int getAdStyleType() {
        return adStyleType;
    }
}
