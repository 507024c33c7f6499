// Stand-in for the ks ad SDK: one ad request (slot "posId", ad count, size, sensor use, reward extras).
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;
    final int adNum;
    final int width;
    final int height;
    final int sensorType;
    final Map<String, String> rewardCallbackExtraData;

    private KsScene(Builder b) {
        posId = b.posId;
        adNum = Math.max(1, b.adNum);
        width = b.width;
        height = b.height;
        sensorType = b.sensorType;
        rewardCallbackExtraData = b.rewardCallbackExtraData;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int width;
        private int height;
        private int sensorType;
        private Map<String, String> rewardCallbackExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        /** Ads asked for; below 1 counts as 1. */
        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /** -1: the ads use no sensor (no shake to open). */
        public Builder setSensorType(int sensorType) {
            this.sensorType = sensorType;
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            this.rewardCallbackExtraData = extraData;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
