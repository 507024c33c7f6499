// Stand-in for the ks ad SDK: why a loaded ad was not shown (with a bidding loss, the winning price).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
