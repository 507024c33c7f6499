/*
 * Acts as the adapter entry point for the KsAdSDK channel. getAd turns a slot's numeric type into
 * the loader object that handles that kind of ad. The other methods report the adapter and SDK
 * versions and whether the device is supported. They also pass personalisation and privacy
 * settings to the shared KSInit singleton, and the draw loader reads the privacy config back from
 * there when it builds a request.
 */
package io.dcloud.sdk.poly.adapter.ks;

import android.app.Activity;
import android.os.Build;

import com.kwad.sdk.api.KsAdSDK;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

public class KSADAdapter implements IAdAdapter {

    /**
     * 实例化一个广告
     */
    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        // Types 4 and 5 share one feed loader. Any type not listed here, and type 14 when its
        // class cannot be created, falls through to the null return.
        switch (slot.getType()) {
            case 1: // 开屏广告
                return new KSSplashAOL(slot, activity);
            case 4:
            case 5: // 信息流根据当前类型适配
                return new KSFeedAOLLoader(slot, activity);
            case 7: // 全屏广告
                return new KSFullScreenAOL(slot, activity);
            case 9: //激励视频
                return new KSRewardAOL(slot, activity);
            case 10: //Draw视频
                return new KSDrawAOLLoader(slot, activity);
            case 14:
                // 内容页通过反射加载，不可用时返回null
                try {
                    // The content page class is looked up by name at runtime, so this adapter
                    // works whether or not that class is present. A missing class, a missing
                    // (DCloudAOLSlot, Activity) constructor, or an exception in the constructor
                    // all end in the break and a null result.
                    Class<?> contentPageClass = Class.forName("io.dcloud.sdk.poly.adapter.ks.KSContentPage");
                    return (DCBaseAOLLoader) contentPageClass.getConstructor(DCloudAOLSlot.class, Activity.class).newInstance(slot, activity);
                } catch (Exception e) {

                }
                break;
            case 15: // 插屏广告
                return new KSInterstitialAOL(slot, activity);
            default:
                break;
        }
        return null;
    }

    /**
     * Adapter版本号
     */
    @Override
    public String getAdapterSDKVersion() {
        return "1.9.9.82669";
    }

    /**
     * 获取sdk版本
     */
    @Override
    public String getSDKVersion() {
        return KsAdSDK.getSDKVersion();
    }


    //支持判断
    @Override
    public boolean isSupport() {
        // Only a primary ABI equal to x86, compared case-insensitively, is reported as
        // unsupported; every other ABI counts as supported.
        return !Build.CPU_ABI.equalsIgnoreCase("x86");
    }

    /**
     * 个性化投放，是个性化，不是个推
     */
    @Override
    public void setPersonalAd(boolean personalAd) {
        KSInit.getInstance().setPersonalAd(personalAd);
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        KSInit.getInstance().setCustomPermission(privacyConfig);
    }
}
