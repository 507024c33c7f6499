// Stand-in for the ad aggregation core: what a interstitial ad reports while it shows.
package io.dcloud.sdk.core.v3.inters;

import io.dcloud.sdk.core.interfaces.AOLLoader;

public interface DCIntAOLListener extends AOLLoader.VAOLInteractionListener {
}
