// Stand-in for the ad aggregation core: what a full-screen video ad reports while it shows.
package io.dcloud.sdk.core.v3.fs;

import io.dcloud.sdk.core.interfaces.AOLLoader;

public interface DCFSAOLListener extends AOLLoader.VAOLInteractionListener {
}
