// Stand-in for the csj ad SDK: the price of a served ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String ecpm;

    public MediationAdEcpmInfo(String ecpm) {
        this.ecpm = ecpm;
    }

    /** The eCPM as text, as the SDK gives it. */
    public String getEcpm() {
        return ecpm;
    }
}
