// Stand-in for the csj ad SDK: the loader of every ad kind. Answers on the main looper: a request with
// a code id serves as many ads as asked (at least one), made from the request; an empty code id gets
// the SDK's no-ad error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class TTAdNative {
    /** The no-ad error of this stand-in, for an empty code id. */
    public static final int NO_AD = 20001;
    public static final String NO_AD_MSG = "no ad: empty code id";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener extends CommonListener {
        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private interface Maker<T> {
        T make(AdSlot slot, int index, Context context);
    }

    /** Makes the asked number of ads on the main looper, or reports the no-ad error. */
    private <T> void serve(AdSlot slot, CommonListener listener, Maker<T> maker, Consumer<List<T>> loaded) {
        TTAdSdk.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(NO_AD, NO_AD_MSG);
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(maker.make(slot, i, context));
            }
            loaded.accept(ads);
        });
    }

    /** Feed ads that render themselves (the mediation kind). */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        serve(slot, listener, TTFeedAd::new, listener::onFeedAdLoad);
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        serve(slot, listener, TTDrawFeedAd::new, listener::onDrawFeedAdLoad);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        serve(slot, listener, TTNativeExpressAd::new, listener::onNativeExpressAdLoad);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    /** One ad whatever the count. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        serve(slot, listener, TTFullScreenVideoAd::new, ads -> {
            listener.onFullScreenVideoAdLoad(ads.get(0));
            listener.onFullScreenVideoCached(ads.get(0));
        });
    }

    /** One ad whatever the count. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        serve(slot, listener, TTRewardVideoAd::new, ads -> {
            listener.onRewardVideoAdLoad(ads.get(0));
            listener.onRewardVideoCached(ads.get(0));
        });
    }

    /** Load success, then render success; the timeout (ms) never runs out here. */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        serve(slot, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)),
                CSJSplashAd::new, ads -> {
                    listener.onSplashLoadSuccess(ads.get(0));
                    listener.onSplashRenderSuccess(ads.get(0));
                });
    }
}
