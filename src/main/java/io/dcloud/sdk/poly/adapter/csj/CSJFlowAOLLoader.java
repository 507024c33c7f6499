/*
 * Loads feed ads. init stores the app id. load initialises the SDK through CSJInit, builds an
 * AdSlot from the slot's width and count, and picks the request by type. For "csj", only express
 * ads are allowed; otherwise a plain feed request is made. Both result callbacks wrap each
 * returned ad in its own CSJFeedAOLEntry, pass on this loader's express flag, and hand the list to
 * loadSuccess. Errors and empty lists end in loadFail.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CSJFlowAOLLoader extends DCBaseAOLLoader implements  TTAdNative.FeedAdListener, TTAdNative.NativeExpressAdListener {
    /**
     * Must be set by init before load runs.
     */
    public String appId;
    public CSJFlowAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void init(String appId, String appSecret) {
        this.appId = appId;
    }

    @Override
    public void load(Map<String, Object> extraInfo) {
        // startLoadTime is called only once here, after init succeeds. The draw loader also calls
        // it before init.
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getActivity());
                // Only width is converted. Height is passed as 0f in setExpressViewAcceptedSize.
                int width= (int)AdSizeUtil.convertSize(getSlot().getWidth(),getActivity(),true, true);
                // The accepted image size is fixed at 640x320 and does not depend on the slot.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(getSlotId())
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(getSlot().getCount())
                        .setExpressViewAcceptedSize(width,0f)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn",
                                        extraInfo==null ?null:extraInfo.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail",true)
                                .setBidNotify(true)
                                .build())
                        .build();
                startLoadTime();
                // For "csj", a slot that is not an express ad fails at once with 200002, and no
                // request is made.
                if ("csj".equals(getType())) {
                    if(isExpressAd()){
                        adNative.loadNativeExpressAd(adSlot, CSJFlowAOLLoader.this);
                    }else{
                        loadFail(200002,
                                AOLErrorUtil.getErrorMsg(200002));
                    }
                } else {
                    adNative.loadFeedAd(adSlot, CSJFlowAOLLoader.this);
                }
            }

            @Override
            public void fail(int code, String msg) {
                loadFail(code,msg);
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        // This always returns false.
        return false;
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code,message);
    }

    /**
     * 融合 信息流
     * @param ads feed广告列表
     */
    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // A null or empty list fails with code -20001 and the message for 200000.
        if (ads == null || ads.size() <= 0) {
            loadFail(-20001,AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList list = new ArrayList<>();
        for (TTFeedAd ad : ads) {
            CSJFeedAOLEntry entry = new CSJFeedAOLEntry(getSlot(),getActivity());
            entry.setAdEntry(ad);
            // Each entry takes the loader's express flag, so an entry renders the same way its
            // loader requested it.
            entry.setExpressAd(isExpressAd());
            list.add(entry);
        }
        loadSuccess(list);
    }

    /**
     * 穿山甲 模板信息流
     * @param ads 模板广告列表
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Same empty-list rule and wrapping as onFeedAdLoad, applied to express ads.
        if (ads == null || ads.size() <= 0) {
            loadFail(-20001,AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList list = new ArrayList<>();
        for (TTNativeExpressAd ad : ads) {
            CSJFeedAOLEntry entry = new CSJFeedAOLEntry(getSlot(),getActivity());
            entry.setAdEntry(ad);
            entry.setExpressAd(isExpressAd());
            list.add(entry);
        }
        loadSuccess(list);
    }
}
