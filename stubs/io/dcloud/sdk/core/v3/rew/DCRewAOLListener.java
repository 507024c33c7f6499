// Stand-in for the ad aggregation core: what a rewarded video ad reports while it shows.
package io.dcloud.sdk.core.v3.rew;

import io.dcloud.sdk.core.interfaces.AOLLoader;

public interface DCRewAOLListener extends AOLLoader.RewVAOLInteractionListener {
}
