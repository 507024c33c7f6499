// Stand-in for the ks ad SDK: its entry point. Keeps the init config, the personal-recommend setting
// and the bidding notices (what the SDK would send to its server), so a host can read them back.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static final List<String> BID_NOTICES = new ArrayList<>();
    private static volatile SdkConfig config;
    private static volatile boolean personalRecommend = true;

    /**
     * A fixed text in this stub, unlike the ks SDK, which gives its own version here.
     */
    public static String getSDKVersion() {
        return "stand-in";
    }

    /**
     * Succeeds for a config with a non-empty app id; a later successful init replaces the config.
     * Loads before a successful init fail (see KsLoadManager).
     */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.appId)) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    /** Starts the SDK's background work after init; the stand-in has none. */
    public static void start() {
    }

    /** The config of the last successful init, or null. */
    public static SdkConfig getConfig() {
        return config;
    }

    public static void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }

    /** True until set otherwise. */
    public static boolean isPersonalRecommend() {
        return personalRecommend;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static synchronized void notice(String notice) {
        BID_NOTICES.add(notice);
    }

    /**
     * The bidding notices sent so far, oldest first: "win posId=<id> ecpm=<price>[ second=<price>]"
     * and "loss posId=<id> status=<code> winEcpm=<price>".
     */
    public static synchronized List<String> getBidNotices() {
        return new ArrayList<>(BID_NOTICES);
    }
}
