/*
 * Adapts native unified ad results to a DCBaseAOLLoader. Each loaded ad is wrapped in a
 * GDTFeedAOLEntry tied to the loader's slot and activity, and the whole list goes to loadSuccess.
 * No-ad errors go to loadFail with the SDK's code and message.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;

import java.util.ArrayList;
import java.util.List;

public class GDTNativeAOLLoader implements NativeADUnifiedListener {

    public final DCBaseAOLLoader loader;

    public GDTNativeAOLLoader(DCBaseAOLLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list is reported as a failure, never as an empty success.
        if (list == null || list.size() == 0) {
            loader.loadFail(-5004, AOLErrorUtil.getErrorMsg(200000));
            return;
        }
        ArrayList entries = new ArrayList<>();
        for (NativeUnifiedADData adData : list) {
            GDTFeedAOLEntry entry = new GDTFeedAOLEntry(loader.getSlot(), loader.getActivity());
            entry.setAdEntry(adData);
            // The ECPM is copied into an entry only for bidding slots.
            if (loader.isSlotSupportBidding()) {
                entry.setBiddingECPM(adData.getECPM());
            }
            entries.add(entry);
        }
        loader.loadSuccess(entries);
    }

    @Override
    public void onNoAD(AdError error) {
        loader.loadFail(error.getErrorCode(), error.getErrorMsg());
    }
}
