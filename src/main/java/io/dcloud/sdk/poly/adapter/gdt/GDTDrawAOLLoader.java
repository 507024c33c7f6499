/*
 * Loads draw-slot ads through GDT's unified native API and turns each usable result into a
 * GDTDrawAOLEntry. load first starts the SDK, then requests getSlot().getCount() ads with this
 * loader as listener, and onADLoaded or onNoAD ends the load with loadSuccess or loadFail. The
 * loader itself holds no ad, so isValid is false and destroy has nothing to release.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GDTDrawAOLLoader extends DCBaseAOLLoader implements NativeADUnifiedListener {


    public GDTDrawAOLLoader(DCloudAOLSlot slot, Activity aty) {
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
        // appKey is not used; only the activity and appId reach GDTInit.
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
                // An SDK start failure is reported as -4001 with the exception's message.
                loadFail(-4001, e.getMessage());
            }

            @Override
            public void onStartSuccess() {
                NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), getSlotId(), GDTDrawAOLLoader.this);
                nativeUnifiedAD.loadData(getSlot().getCount());
            }
        });

    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (list == null || list.size() == 0) {
            loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        // only video ads (pattern type 2) are used for draw slots
        List<DCBaseAOL> entries = new ArrayList<>();
        for (NativeUnifiedADData adData : list) {
            if (adData.getAdPatternType()== 2){
                GDTDrawAOLEntry aolEntry = new GDTDrawAOLEntry(getSlot(), getActivity());
                aolEntry.setAdEntry(adData);
                // Each entry carries its own ECPM when the slot supports bidding.
                if (isSlotSupportBidding()){
                    aolEntry.setBiddingECPM(adData.getECPM());
                }
                entries.add(aolEntry);
            }
        }
        // If every ad was filtered out, for example three image ads, the load fails with the same
        // error as an empty list.
        if (entries.size()==0){
            loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
        }else {
            loadSuccess(entries);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // GDT's own error code and message are passed through unchanged.
        loadFail(adError.getErrorCode(), adError.getErrorMsg());
    }
}
