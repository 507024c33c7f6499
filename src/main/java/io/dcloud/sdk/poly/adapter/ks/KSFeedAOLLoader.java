/*
 * Loads feed ads from the KsAdSDK for one slot and hands them on as entry objects. load checks
 * that the slot id is a positive long and builds a KsScene from the slot's size, its ad count and
 * the privacy config shared through KSInit. It then requests either express (config feed) ads or
 * native ads, depending on isExpressAd. The SDK answers through onError, onFeedAdLoad or
 * onNativeAdLoad, which either report failure or wrap every returned ad in a KSFeedAOLEntry and
 * pass the list to loadSuccess.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KSFeedAOLLoader extends DCBaseAOLLoader implements KsLoadManager.FeedAdListener, KsLoadManager.NativeAdListener {

    public KSFeedAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void init(String appId, String appKey) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public void load(Map<String, Object> params) {
        long posId = 0;
        try {
            // A non-numeric id such as "abc" throws here, and the exception is swallowed. posId
            // stays 0, so the id fails the check below just as "0" or "-5" would.
            posId = Long.parseLong(getSlotId());
        } catch (Exception e) {
        }
        if (posId <= 0) {
            loadFail(-9999, "");
            return;
        }
        KsScene.Builder builder = new KsScene.Builder(posId);
        // Width and height are set only when positive, so a zero keeps the SDK's default size; the
        // ad count is passed as is.
        if (getSlot().getWidth() > 0) {
            builder.width(getSlot().getWidth());
        }
        if (getSlot().getHeight() > 0) {
            builder.height(getSlot().getHeight());
        }
        builder.adNum(getSlot().getCount());
        // Sensor use is turned off only when a privacy config exists and forbids it; with no
        // config the scene keeps its default.
        if (KSInit.getInstance().getPrivacyConfig() != null && !KSInit.getInstance().getPrivacyConfig().isCanUseSensor()) {
            builder.setSensorType(-1);
        }
        startLoadTime();
        try {
            // This branch decides which listener method fires: express requests come back through
            // onFeedAdLoad, the others through onNativeAdLoad.
            if (isExpressAd()) {
                KsAdSDK.getLoadManager().loadConfigFeedAd(builder.build(), this);
            } else {
                KsAdSDK.getLoadManager().loadNativeAd(builder.build(),this);
            }
        } catch (Exception e) {
            loadFail(-9999, "");
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onError(int code, String message) {
        loadFail(code, message);
    }


    @Override
    public void onFeedAdLoad(List<KsFeedAd> adList) {
        // A null or empty list counts as a load failure, not as a success with no ads.
        if (adList == null || adList.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(-200000));
            return;
        }
        List adEntryList = new ArrayList<>();
        for (KsFeedAd feedAd : adList) {
            final KSFeedAOLEntry entry = new KSFeedAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(feedAd);
            // The express flag matches the request branch that produced this ad; onNativeAdLoad
            // sets it to false.
            entry.setExpressAd(true);
            if (isSlotSupportBidding()) {
                entry.setBiddingECPM(feedAd.getECPM());
            }
            adEntryList.add(entry);
        }
        loadSuccess(adEntryList);
    }

    @Override
    public void onNativeAdLoad(List<KsNativeAd> adList) {
        if (adList == null || adList.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(-200000));
            return;
        }
        List adEntryList = new ArrayList<>();
        for (KsNativeAd nativeAd : adList) {
            final KSFeedAOLEntry entry = new KSFeedAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(nativeAd);
            entry.setExpressAd(false);
            if (isSlotSupportBidding()) {
                entry.setBiddingECPM(nativeAd.getECPM());
            }
            adEntryList.add(entry);
        }
        loadSuccess(adEntryList);
    }


}
