// Stand-in for the ks ad SDK: one ad request (slot "posId", ad count). The stand-in's ads take the
// size of the views they are put in, use no sensor and call no server, so size, sensor
// type and reward callback extras are not kept.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;
    final int adNum;

    private KsScene(Builder b) {
        posId = b.posId;
        adNum = Math.max(1, b.adNum);
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        /** Ads asked for; below 1 counts as 1. */
        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        /** -1: the ads use no sensor (no shake to open). */
        public Builder setSensorType(int sensorType) {
            return this;
        }

        /** Extras for the server-side reward callback; the stand-in has no such callback. */
        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
