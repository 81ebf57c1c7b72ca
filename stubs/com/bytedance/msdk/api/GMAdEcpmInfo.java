/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the price and origin of the ad a load chose.
 */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String adnName;
    private final String adNetworkRitId;
    private final String preEcpm;
    private final String ritType;

    public GMAdEcpmInfo(String adnName, String adNetworkRitId, String preEcpm, String ritType) {
        this.adnName = adnName;
        this.adNetworkRitId = adNetworkRitId;
        this.preEcpm = preEcpm;
        this.ritType = ritType;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdNetworkPlatformName() {
        return adnName;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getRitType() {
        return ritType;
    }

    /**
     * These five getters always give an empty string here; the SDK fills them from the ad's
     * mediation config.
     */
    public String getScenarioId() {
        return "";
    }

    public String getSegmentId() {
        return "";
    }

    public String getAbTestId() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }
}
