// Stand-in for the csj ad SDK: the mediation information of a served ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    /** The price of the ad that shows. */
    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
