// Stand-in for the Sigmob ad SDK: a reward video request (user id and options are the server
// verification's, which has no part here).
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId);
    }
}
