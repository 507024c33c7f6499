/*
 * Builds the loader for a requested ad slot and exposes the adapter-wide settings, which are
 * forwarded to the shared CSJInit singleton. getAd picks a loader class by the slot's numeric type
 * and returns null for any type with no case. isSupport rejects devices whose primary ABI is x86.
 * getSDKVersion reads the version from the ad SDK's manager.
 */
package io.dcloud.sdk.poly.adapter.csj;

import android.app.Activity;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.lang.reflect.Constructor;

public abstract class BaseAdAdapter implements IAdAdapter {
    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        DCBaseAOLLoader ad = null;
        // Types 4 and 5 share CSJFlowAOLLoader and types 7 and 15 share CSJFullScreenVideoAOL; any
        // type without a case leaves ad as null, and callers get null back.
        int type = slot.getType();
        switch (type) {
            case 1:
                ad = new CSJSplashAOL2(slot, activity);
                break;
            case 4:
            case 5:
                ad = new CSJFlowAOLLoader(slot, activity);
                break;
            case 10:
                ad = new CSJDrawAOLLoader(slot, activity);
                break;
            case 7:
            case 15:
                ad = new CSJFullScreenVideoAOL(slot, activity);
                break;
            case 9:
                ad = new CSJRewardAOL(slot, activity);
                break;
            case 11:
                try {
                    // Type 11 is loaded by reflection, so the loader class can be left out of the
                    // build. Any failure, whether the class is missing, the constructor is absent
                    // or it throws, is swallowed and returns null.
                    Class<?> aClass = Class.forName("io.dcloud.sdk.poly.adapter.csj.DCDramaPageLoader");
                    Constructor<?> constructor = aClass.getConstructor(DCloudAOLSlot.class, Activity.class);
                    ad = (DCBaseAOLLoader) constructor.newInstance(slot, activity);
                } catch (Exception e) {
                    // loader not bundled; no ad for this type
                }
                break;
        }
        return ad;
    }


    @Override
    public boolean isSupport() {
        // Only the primary ABI is checked, and the match ignores case.
        return !Build.CPU_ABI.equalsIgnoreCase("x86");
    }
    @Override
    public void setPersonalAd(boolean isPersonalAd){
        CSJInit.getInstance().setPersonalAd(isPersonalAd);
    }
    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        CSJInit.getInstance().updatePrivacyConfig(privacyConfig);
    }


    @Override
    public String getSDKVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }
}
