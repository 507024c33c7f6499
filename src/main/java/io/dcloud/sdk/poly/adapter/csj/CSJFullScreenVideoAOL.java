/*
 * Loads and shows a single full-screen video ad. load initialises the SDK through CSJInit and then
 * requests one ad. onFullScreenVideoAdLoad stores the ad and registers this object as its
 * interaction listener, so close, click, skip, completion and show events come back here. Those
 * events are relayed to getVideoAdCallback when it is non-null. show posts the display call to the
 * main thread, and isValid reports whether a stored ad can still be shown.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.Map;

class CSJFullScreenVideoAOL extends DCBaseAOLLoader implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Stays null until a load succeeds. isValid, show and onAdShow all read it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    public String appId;
    public CSJFullScreenVideoAOL(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void init(String appId, String appSecret) {
        this.appId = appId;
    }
    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        // For "csj" the ad stays valid until 1000 ms before its expiration timestamp, compared
        // with elapsedRealtime. For example, an expiration of 50000 is still valid at 48500 (49000
        // > 48500) but not at 49200. For other types, any stored ad counts as valid.
        if(fullScreenVideoAd != null){
            if("csj".equals(getType())){
                return fullScreenVideoAd.getExpirationTimestamp() - 1000 > SystemClock.elapsedRealtime();
            }
            return true;
        }
        return false;
    }

    @Override
    public void load(Map<String, Object> extraInfo) {
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                // A single ad is requested. Orientation is 1 when the slot's orientation is 1 and
                // 2 for any other value, and the express size is fixed at 500x500.
                AdSlot adSlot = new AdSlot.Builder()
                        .setAdCount(1)
                        .setCodeId(getSlotId())
                        .setOrientation(getSlot().getOrientation()== 1 ? 1 : 2)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn",
                                        extraInfo==null ?null:extraInfo.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail",true)
                                .setBidNotify(true)
                                .build())
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(500,500)
                        .build();
                // The load timer starts only after init succeeds, just before the request.
                startLoadTime();
                adNative.loadFullScreenVideoAd(adSlot, CSJFullScreenVideoAOL.this);
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code,msg);
            }
        });

    }

    @Override
    public void onError(int code, String message) {
        loadFail(code,message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // A null ad is reported as a failure with code -20001 and the message for 200000.
        if(ad != null){
            this.fullScreenVideoAd = ad;
            // Registering here routes the ad's interaction events to onAdClose, onAdVideoBarClick,
            // onSkippedVideo, onVideoComplete and onAdShow below.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
            loadSuccess();
        }else{
            loadFail(-20001,AOLErrorUtil.getErrorMsg(200000));
        }
    }
    @Override
    public void onFullScreenVideoCached() {
        
    }
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        
    }
    @Override
    public final void onAdClose() {
        // Each interaction event is dropped if no video callback is set.
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onClose();
        }
    }
    @Override
    public final void onAdVideoBarClick() {
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onClick();
        }
    }
    @Override
    public final void onSkippedVideo() {
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onSkip();
        }
    }
    @Override
    public final void onVideoComplete() {
        if(getVideoAdCallback()!=null){
            getVideoAdCallback().onVideoPlayEnd();
        }
    }

    @Override
    public void onAdShow() {
        // When the media extra info carries "dc_video_adn", that value is cast to DCBaseAOL and
        // recorded as the sub-ad before the show is reported.
        if(fullScreenVideoAd.getMediaExtraInfo() != null && fullScreenVideoAd.getMediaExtraInfo().containsKey("dc_video_adn")){
            setSubAd((DCBaseAOL) fullScreenVideoAd.getMediaExtraInfo().get("dc_video_adn"));
        }
        if(getVideoAdCallback() != null){
            // The show eCPM string is parsed as a double and truncated, so "12.7" becomes 12.
            // Empty or unparsable text gives 0. setBiddingECPM runs only when the mediation
            // manager and its show eCPM are present.
            int ecpm = 0;
            if(fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null && fullScreenVideoAd.getMediationManager().getShowEcpm()!= null){
                String  str = fullScreenVideoAd.getMediationManager().getShowEcpm().getEcpm();
                if(!TextUtils.isEmpty(str)){
                    try{
                        ecpm = (int)Double.parseDouble(str);
                    }catch (NumberFormatException e){
                        // unparsable eCPM is reported as 0
                    }
                }
                setBiddingECPM(ecpm);
            }

            // onShow is reported whether or not an eCPM was found.
            getVideoAdCallback().onShow();
        }
    }
    @Override
    public void show(Activity activity) {
        if(fullScreenVideoAd != null){
            // Display is posted to the main handler, and the lambda reads the field when it runs
            // on the main thread.
            MainHandlerUtil.getMainHandler().post(()-> fullScreenVideoAd.showFullScreenVideoAd(activity));
        }else{
            // With no loaded ad, the callback gets onShowError with code -5008 and its message,
            // provided a callback is set.
            if(getVideoAdCallback() != null){
                getVideoAdCallback().onShowError(-5008,
                        AOLErrorUtil.getErrorMsg(-5008));
            }
        }
    }

}
