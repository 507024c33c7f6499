// Stand-in for the csj ad SDK: the dislike of a feed ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        /** The user closed the ad, giving the reason value. */
        void onSelected(int position, String value, boolean enforce);
    }
}
