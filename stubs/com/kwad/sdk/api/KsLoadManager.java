// Stand-in for the ks ad SDK: loads ads. Each answer comes on the main looper: before a successful
// KsAdSDK.init, onError(40001, "sdk not initialized"); for a posId of 0 or less (no slot),
// onError(40003, "no ad"); else as many ads as the scene asks (one splash ad), made from the scene.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Every ad is built on the device from the scene's posId and its index in the request. No network
 * request is made, whereas the real SDK fetches its ads from its servers.
 */
public class KsLoadManager {
    static final int ERROR_NOT_INIT = 40001;
    static final int ERROR_NO_AD = 40003;

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        /** After the load: the ads now cached. */
        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        /** After the load: the ads now cached. */
        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) {
        serve(scene, l::onError, () -> {
            l.onRequestResult(1);
            l.onSplashScreenAdLoad(new KsSplashScreenAd(scene, 0));
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener l) {
        serve(scene, l::onError, () -> l.onFeedAdLoad(ads(scene, KsFeedAd::new)));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener l) {
        serve(scene, l::onError, () -> l.onNativeAdLoad(ads(scene, KsNativeAd::new)));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener l) {
        serve(scene, l::onError, () -> l.onDrawAdLoad(ads(scene, KsDrawAd::new)));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener l) {
        serve(scene, l::onError, () -> {
            List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
            l.onFullScreenVideoAdLoad(ads);
            l.onFullScreenVideoResult(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) {
        serve(scene, l::onError, () -> {
            List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
            l.onRewardVideoAdLoad(ads);
            l.onRewardVideoResult(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener l) {
        serve(scene, l::onError, () -> {
            l.onRequestResult(scene.adNum);
            l.onInterstitialAdLoad(ads(scene, KsInterstitialAd::new));
        });
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private static void serve(KsScene scene, ErrorListener error, Runnable answer) {
        StandInAd.main().post(() -> {
            if (KsAdSDK.getConfig() == null) {
                error.onError(ERROR_NOT_INIT, "sdk not initialized");
            } else if (scene.posId <= 0) {
                error.onError(ERROR_NO_AD, "no ad");
            } else {
                answer.run();
            }
        });
    }

    private static <T> List<T> ads(KsScene scene, BiFunction<KsScene, Integer, T> make) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            list.add(make.apply(scene, i));
        }
        return list;
    }
}
