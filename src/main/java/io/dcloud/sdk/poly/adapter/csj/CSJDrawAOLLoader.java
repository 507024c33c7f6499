/*
 * Loads draw-style feed ads. init stores the app id, and load initialises the SDK through CSJInit
 * before requesting ads. When the SDK reports back, each returned ad is wrapped in its own
 * CSJDrawAOLEntry, and the whole list goes to loadSuccess. Init failures, request errors and empty
 * results all end in loadFail. The loader registers itself as the listener for both the express
 * and non-express draw requests.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 穿山甲融合 feed 广告
 */
class CSJDrawAOLLoader extends DCBaseAOLLoader implements TTAdNative.NativeExpressAdListener, TTAdNative.DrawFeedAdListener {
    /**
     * Set by init and read by load, so init must be called before load.
     */
    public String appId;

    public CSJDrawAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public final void init(String appId, String appSecret) {
        this.appId = appId;
    }


    @Override
    public final void load(Map<String, Object> extraInfo) {
        // The timer is started here and started again at 248, after SDK init has succeeded and
        // just before the request goes out.
        startLoadTime();
        CSJInit.getInstance().init(getActivity(), appId, getType(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // Width and height both come from the slot and are converted with the same flags.
                // The flow loader converts width only and passes 0 for height.
                int width= (int)AdSizeUtil.convertSize(getSlot().getWidth(),getActivity(),true, false);
                int height= (int)AdSizeUtil.convertSize(getSlot().getHeight(),getActivity(),true, false);
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                // If extraInfo is null, the dc_adn extra is set to null rather than omitted.
                AdSlot adSlot = new AdSlot.Builder()
                        .setAdCount(getSlot().getCount())
                        .setCodeId(getSlotId())
                        .setExpressViewAcceptedSize(width, height)
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setExtraObject("dc_adn",
                                        extraInfo == null ? null :extraInfo.get("dc_adn"))
                                .setExtraObject("show_adn_load_error_detail",true)
                                .setBidNotify(true)
                                .build())
                        .build();
                startLoadTime();
                // For the "csj" type the request is an express draw feed, answered through
                // onNativeExpressAdLoad. Every other type requests a plain draw feed, answered
                // through onDrawFeedAdLoad.
                if ("csj".equals(getType())) {
                    ttAdManager.createAdNative(getActivity()).loadExpressDrawFeedAd(adSlot, CSJDrawAOLLoader.this);
                } else {
                    ttAdManager.createAdNative(getActivity()).loadDrawFeedAd(adSlot, CSJDrawAOLLoader.this);
                }
            }

            @Override
            public void fail(int code, String msg) {
                // The SDK's init failure code and message are passed through unchanged.
                loadFail(code, msg);
            }
        });

    }


    @Override
    public final boolean isValid() {
        // This always returns false, whatever has loaded.
        return false;
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }


    @Override
    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        // A null or empty list is treated as a failure: code -20001 with the message looked up for
        // 200000.
        if (ads == null || ads.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList list = new ArrayList<>();
        for (TTDrawFeedAd ad : ads) {
            // Unlike the flow loader, this does not call setExpressAd on the entries.
            CSJFeedAOLEntry entry = new CSJDrawAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(ad);
            list.add(entry);
        }
        loadSuccess(list);
    }

    @Override
    public final void destroy() {
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Same empty-list rule and wrapping as the draw path, applied to express ads.
        if (ads == null || ads.size() == 0) {
            loadFail(-20001, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList list = new ArrayList<>();
        for (TTNativeExpressAd ad : ads) {
            CSJFeedAOLEntry entry = new CSJDrawAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(ad);
            list.add(entry);
        }
        loadSuccess(list);
    }
}
