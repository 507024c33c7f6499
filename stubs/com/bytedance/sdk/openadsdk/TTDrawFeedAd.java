// Stand-in for the csj ad SDK: a draw (full-screen vertical video) feed ad; always a video.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(AdSlot slot, int index, Context context) {
        super(slot, index, context);
    }

    @Override
    public int getImageMode() {
        return IMAGE_MODE_VIDEO;
    }
}
