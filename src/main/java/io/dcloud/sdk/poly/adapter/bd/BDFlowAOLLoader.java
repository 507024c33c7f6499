/*
 * Requests express feed ads for a slot and turns each returned response into a BDFeedAOLEntry.
 * load() builds a request whose width comes from the slot width, and it registers this loader as
 * the listener. The SDK then calls onNativeLoad with the ads, or onNativeFail or onNoAd with an
 * error. Each of these ends in loadSuccess or loadFail. init() forwards the app id to the shared
 * BDInit setup.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BDFlowAOLLoader extends DCBaseAOLLoader implements BaiduNativeManager.ExpressAdListener {

    public BDFlowAOLLoader(DCloudAOLSlot dcAdSlot, Activity activity) {
        super(dcAdSlot, activity);
    }

    @Override
    public void load(Map<String, Object> map) {
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(getActivity(), getSlotId());
        RequestParameters.Builder builder = new RequestParameters.Builder();
        // The slot width is converted by AdSizeUtil with both flags true, then truncated to int
        // because setWidth takes an integer.
        builder.setWidth((int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true));
        baiduNativeManager.loadExpressAd(builder.build(), this);
    }

    @Override
    public void init(String appId, String appKey) {
        BDInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void onNativeLoad(List<ExpressResponse> list) {
        // A null or empty list counts as a load failure with code -200000, while the message is
        // looked up with the positive 200000.
        if (list == null || list.size() == 0) {
            loadFail(-200000, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (ExpressResponse expressResponse : list) {
            // Each response gets its own entry, so one load can deliver several ads in a single
            // loadSuccess call.
            BDFeedAOLEntry entry = new BDFeedAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(expressResponse);
            // The ecpm is read only for bidding slots. An empty or non-integer level such as
            // "12.5" becomes -1, while "350" becomes 350.
            if (isSlotSupportBidding()) {
                String ecpmLevel = expressResponse.getECPMLevel();
                int ecpm = -1;
                try {
                    ecpm = TextUtils.isEmpty(ecpmLevel) ? -1 : Integer.parseInt(ecpmLevel);
                } catch (Exception e) {
                    ecpm = -1;
                }
                entry.setBiddingECPM(ecpm);
            }
            entries.add(entry);
        }
        loadSuccess(entries);
    }

    @Override
    public void onNativeFail(int code, String message) {
        // Both SDK failure paths pass the SDK's code and message through unchanged.
        loadFail(code, message);
    }

    @Override
    public void onNoAd(int code, String message) {
        loadFail(code, message);
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    @Override
    public void onLpClosed() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public String getType() {
        return "bd";
    }
}
