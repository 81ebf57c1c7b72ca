/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): why a loaded ad was not shown (the winner's price).
 */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
