// Stand-in for the GDT ad SDK: requests native (self-rendered) ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.ServedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String slotId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slotId, NativeADUnifiedListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Serves count ads (index 0 to count - 1), or onNoAD. */
    public void loadData(int count) {
        ServedAd.request(slotId, () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(slotId, i));
            }
            listener.onADLoaded(ads);
        }, listener::onNoAD);
    }
}
