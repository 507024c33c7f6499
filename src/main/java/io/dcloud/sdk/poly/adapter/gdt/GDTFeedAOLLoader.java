/*
 * Loads feed ads from GDT once the SDK has started, in one of two ways. Express ads are wrapped
 * here in GDTFeedAOLEntry objects; unified native results go to a GDTNativeAOLLoader built around
 * this loader. For express ads, onADLoaded tags each view with its entry, and the click, close,
 * exposure and render callbacks read that tag to find the entry and forward the event to its feed
 * callback. The loader itself is never valid and has nothing to destroy.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.AdSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GDTFeedAOLLoader extends DCBaseAOLLoader implements NativeExpressAD.NativeExpressADListener {

    public GDTFeedAOLLoader(DCloudAOLSlot slot, Activity aty) {
        super(slot, aty);

    }

    @Override
    public void destroy() {
    }


    @Override
    public String getType() {
        return "gdt";
    }

    @Override
    public void init(String appId, String appKey) {
        GDTInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void load(Map<String, Object> params) {
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                loadFail(-4001, e.getMessage());
            }

            @Override
            public void onStartSuccess() {
                // The slot width is converted by AdSizeUtil.convertSize before it is used as the
                // express ad width.
                int widthPx = (int) AdSizeUtil.convertSize(getSlot().getWidth(), getActivity(), true, true);
                // The load timer starts before either kind of request.
                startLoadTime();
                if (isExpressAd()) {
                    // Only the width comes from the slot; the height argument is fixed at -2.
                    ADSize adSize = new ADSize(widthPx, -2);
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(getActivity(), adSize, getSlotId(), GDTFeedAOLLoader.this);
                    nativeExpressAD.loadAD(getSlot().getCount());
                } else {
                    // Unified results do not come back to this class's listener methods; the
                    // GDTNativeAOLLoader wrapper receives them.
                    NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), getSlotId(), new GDTNativeAOLLoader(GDTFeedAOLLoader.this));
                    nativeUnifiedAD.loadData(getSlot().getCount());
                }
            }
        });

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        // The tag was set in onADLoaded, and each of these callbacks relies on the view having
        // passed through that loop.
        GDTFeedAOLEntry aolEntry = (GDTFeedAOLEntry) nativeExpressADView.getTag();
        if (aolEntry.getFeedAdCallback() != null) {
            aolEntry.getFeedAdCallback().onClicked();

        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        GDTFeedAOLEntry aolEntry = (GDTFeedAOLEntry) nativeExpressADView.getTag();
        if (aolEntry.getFeedAdCallback() != null) {
            // A close passes an empty string as its argument.
            aolEntry.getFeedAdCallback().onClosed("");
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        GDTFeedAOLEntry aolEntry = (GDTFeedAOLEntry) nativeExpressADView.getTag();
        if (aolEntry.getFeedAdCallback() != null) {
            aolEntry.getFeedAdCallback().onShow();
        }
    }


    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

        GDTFeedAOLEntry aolEntry = (GDTFeedAOLEntry) nativeExpressADView.getTag();
        if (aolEntry.getFeedAdCallback() != null) {
            aolEntry.getFeedAdCallback().onRenderFail();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        GDTFeedAOLEntry aolEntry = (GDTFeedAOLEntry) nativeExpressADView.getTag();
        if (aolEntry.getFeedAdCallback() != null) {
            aolEntry.getFeedAdCallback().onRenderSuccess();
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (list == null || list.size() == 0) {
            loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> entries = new ArrayList<>();
        for (NativeExpressADView adView : list) {
            GDTFeedAOLEntry aolEntry = new GDTFeedAOLEntry(getSlot(), getActivity());
            aolEntry.setAdEntry(adView);
            // ECPM is read per view when the slot supports bidding.
            if (isSlotSupportBidding()){
                aolEntry.setBiddingECPM(adView.getECPM());
            }
            entries.add(aolEntry);
            // Tagging links the SDK view back to its entry, which the event callbacks above need
            // to find it.
            adView.setTag(aolEntry);
        }
        loadSuccess(entries);
    }

    @Override
    public void onNoAD(AdError adError) {
        // GDT's error code and message are passed through unchanged, unlike the local -5004 used
        // for an empty list.
        loadFail(adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }


}
