/*
 * Registers four ad components with the Weex engine under their tag names, and with
 * WeexInstanceMgr under shorter names for ad, ad-draw, content-page and drama pages. Each
 * component is registered in both places one after another. If a WXException is thrown, the
 * registrations after the failing one are skipped.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.dcloud.feature.ad.content.AdContentPageComponent;
import io.dcloud.feature.ad.drama.AdDramaPageComponent;
import io.dcloud.feature.ad.draw.DCAdDraw;
import io.dcloud.feature.weex.WeexInstanceMgr;

public class DCWXAdPlugin {
    public static void initPlugin(Context context) {

        try {
            // 注册组件
            WXSDKEngine.registerComponent("u-ad", DCWXAd.class);
            WeexInstanceMgr.self().addComponentByName("ad", DCWXAd.class);

            WXSDKEngine.registerComponent("u-ad-draw", DCAdDraw.class);
            WeexInstanceMgr.self().addComponentByName("ad-draw", DCAdDraw.class);


            WXSDKEngine.registerComponent("ad-content-page", AdContentPageComponent.class);
            WeexInstanceMgr.self().addComponentByName("ad-content-page", AdContentPageComponent.class);

            WXSDKEngine.registerComponent("ad-drama", AdDramaPageComponent.class);
            WeexInstanceMgr.self().addComponentByName("ad-drama", AdDramaPageComponent.class);

        } catch (WXException e) {
            // The failure is only printed; plugin initialization goes on without the rest of the
            // components.
            e.printStackTrace();
        }
    }
}
