// Stand-in for the ad aggregation core: an ad request (adpid, size, count, reward user/extra...). The
// core copies it per provider with that provider's slot id, slot type and options from the
// configuration (see AdConfig).
package io.dcloud.sdk.core.entry;

import org.json.JSONObject;

public class DCloudAOLSlot {
    private String adpid;
    private int width;
    private int height;
    private int count = 1;
    private String extra;
    private String userId;
    private boolean videoSoundEnable;
    // Set by forProvider from the provider's configuration entry.
    private String provider = "";
    private String slotId = "";
    private int type;
    private boolean bidding;
    private int intersType = 1;
    private int orientation = 1;

    private DCloudAOLSlot() {
    }

    /**
     * The copy a provider's loader works with: its slot id and type, "bidding" (default false) and
     * "intersType" (default 1, 0 loads an interstitial full screen) from the configuration entry;
     * orientation 1 portrait, 2 landscape.
     */
    public DCloudAOLSlot forProvider(JSONObject config, int orientation) {
        DCloudAOLSlot s = new DCloudAOLSlot();
        s.adpid = adpid;
        s.width = width;
        s.height = height;
        s.count = count;
        s.extra = extra;
        s.userId = userId;
        s.videoSoundEnable = videoSoundEnable;
        s.provider = config.optString("provider");
        s.slotId = config.optString("slotId");
        s.type = config.optInt("type");
        s.bidding = config.optBoolean("bidding", false);
        s.intersType = config.optInt("intersType", 1);
        s.orientation = orientation;
        return s;
    }

    public String getAdpid() {
        return adpid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVideoSoundEnable() {
        return videoSoundEnable;
    }

    public String getProvider() {
        return provider;
    }

    public String getSlotId() {
        return slotId;
    }

    /** Slot type: 1 splash, 4 feed (express), 5 feed (native), 7 full screen, 9 reward, 10 draw, 15 interstitial. */
    public int getType() {
        return type;
    }

    public boolean isBidding() {
        return bidding;
    }

    public int getIntersType() {
        return intersType;
    }

    public int getOrientation() {
        return orientation;
    }

    public static class Builder {
        private final DCloudAOLSlot slot = new DCloudAOLSlot();

        public Builder adpid(String adpid) {
            slot.adpid = adpid;
            return this;
        }

        public Builder width(int width) {
            slot.width = width;
            return this;
        }

        public Builder height(int height) {
            slot.height = height;
            return this;
        }

        /** Number of ads asked for; below 1 counts as 1. */
        public Builder count(int count) {
            slot.count = Math.max(1, count);
            return this;
        }

        /** The page's extra report data; the stand-in core sends no reports, so it is not kept. */
        public Builder setEI(String ei) {
            return this;
        }

        public Builder extra(String extra) {
            slot.extra = extra;
            return this;
        }

        public Builder userId(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setVideoSoundEnable(boolean enable) {
            slot.videoSoundEnable = enable;
            return this;
        }

        public DCloudAOLSlot build() {
            // A copy, so that later builder calls do not change a built slot.
            return slot.forProvider(new JSONObject(), 1);
        }
    }
}
