/*
 * Requests draw video ads from the KsAdSDK for this slot and wraps each returned KsDrawAd in a
 * KSDrawAOLEntry. init passes the app id to KSInit. load builds a scene from the slot id, and the
 * result comes back through this object's DrawAdListener callbacks, which end in either
 * loadSuccess with the entries or loadFail.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快手Draw视频
 */
public class KSDrawAOLLoader extends DCBaseAOLLoader implements KsLoadManager.DrawAdListener {
    public KSDrawAOLLoader(DCloudAOLSlot slot, Activity activity) {
        super(slot, activity);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getErrorMsg() {
        return null;
    }

    /**
     * 当前渠道唯一标识
     */
    @Override
    public String getType() {
        return "ks";
    }

    @Override
    public void init(String appId, String appKey) {
        KSInit.getInstance().init(getActivity(), appId);
    }

    @Override
    public boolean isValid() {
        // The loader itself never counts as a valid ad; validity is held by the entries it
        // produces.
        return false;
    }

    @Override
    public void load(Map<String, Object> customParams) {
        try {
            // getSlotId must parse as a long. A non-numeric id throws NumberFormatException, which
            // the catch turns into loadFail.
            KsScene.Builder builder = new KsScene.Builder(Long.parseLong(getSlotId()));
            // The sensor type is changed only when a privacy config exists and forbids sensor use;
            // with no config, the builder default is kept.
            if(KSInit.getInstance().getPrivacyConfig()!=null&&!KSInit.getInstance().getPrivacyConfig().isCanUseSensor()){
                builder.setSensorType(-1);
            }
            KsAdSDK.getLoadManager().loadDrawAd(builder.build(), this);
        } catch (Exception e) {
            loadFail(-9999, "");
        }

    }

    @Override
    public void onDrawAdLoad(List<KsDrawAd> list) {
        if (list == null || list.size() == 0) {
            loadFail(-40003, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        List<DCBaseAOL> draws = new ArrayList<>();
        KSDrawAOLEntry entry;
        for (KsDrawAd drawAd : list) {
            entry = new KSDrawAOLEntry(getSlot(), getActivity());
            entry.setAdEntry(drawAd);
            // The SDK's ECPM is copied only for bidding slots. For example, three ads produce
            // three entries, each with its own ad's price.
            if(isSlotSupportBidding()){
                entry.setBiddingECPM(drawAd.getECPM());
            }
            draws.add(entry);
        }
        loadSuccess(draws);
    }

    @Override
    public void onError(int code, String msg) {
        loadFail(code, msg);
    }
}
