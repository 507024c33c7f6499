/*
 * Wraps one draw-style feed ad and maps its video lifecycle events onto the interaction callback.
 * Rendering and the other behaviour come from CSJFeedAOLEntry. This class handles two listener
 * interfaces: the express-ad video events, with no arguments, and the feed-ad video events, which
 * receive the TTFeedAd. Each event is forwarded only when the callback returned by
 * getFeedAdCallback implements AOLLoader.DrawAOLInteractionListener. Otherwise the event is
 * dropped.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;

class CSJDrawAOLEntry extends CSJFeedAOLEntry implements
        TTNativeExpressAd.ExpressVideoAdListener,
        TTFeedAd.VideoAdListener {
    public CSJDrawAOLEntry(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
        // The video listener is attached only after a successful render and only for TTDrawFeedAd
        // instances. For other ad types, the no-argument video events below are not registered
        // here.
        if(adEntry instanceof TTDrawFeedAd){
            ((TTDrawFeedAd)adEntry).setVideoAdListener(this);
        }
        super.onRenderSuccess(view, width, height, isExpress);
    }

    @Override
    public void onClickRetry() {
        // nothing
    }

    @Override
    public void onVideoAdComplete() {
        // The instanceof check also guards against a null callback, since instanceof is false for
        // null.
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onEnd();
        }
    }

    @Override
    public void onVideoAdContinuePlay() {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onResume();
        }
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        // nothing
    }

    @Override
    public void onVideoAdPaused() {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoAdStartPlay() {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onStart();
        }
    }

    /**
     *  -------- nativeExpress 广告 内嵌视频生命周期
     */
    @Override
    public void onVideoLoad() {
        // For express ads, video load is reported as onStart, the same as onVideoAdStartPlay. A
        // listener can therefore see onStart more than once for a single ad.
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onStart();
        }
    }
    /**
     * Video errors are not forwarded to the callback.
     */
    @Override
    public void onVideoError(int errorCode, int extraCode) {

    }

    /**
     *  -------- feed 广告 内嵌视频生命周期
     */
    @Override
    public void onVideoLoad(TTFeedAd ad) {

    }

    /**
     * These feed-ad overloads mirror the no-argument versions above and ignore the ad argument.
     */
    @Override
    public void onVideoAdStartPlay(TTFeedAd ad) {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onStart();
        }
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ad) {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onPause();
        }
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ad) {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onResume();
        }
    }

    @Override
    public void onVideoAdComplete(TTFeedAd ad) {
        if(getFeedAdCallback() instanceof AOLLoader.DrawAOLInteractionListener){
            ((AOLLoader.DrawAOLInteractionListener)getFeedAdCallback()).onEnd();
        }
    }


}
