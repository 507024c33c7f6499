// Stand-in for the ks ad SDK: the state of one reward retry task (conversionStatus 1 converted, 0 not).
package com.kwad.sdk.api.model;

public class KSAdRewardRetryTaskResult {
    public final KSAdInfoData ksAdInfoData;
    public final int conversionStatus;

    public KSAdRewardRetryTaskResult(KSAdInfoData ksAdInfoData, int conversionStatus) {
        this.ksAdInfoData = ksAdInfoData;
        this.conversionStatus = conversionStatus;
    }
}
