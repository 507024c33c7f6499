/*
 * Picks the GDT loader class for a slot from its numeric type, reports version and device support,
 * and passes the personal-ad and privacy settings to the shared GDTInit singleton so that every
 * loader using it sees them.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import android.app.Activity;
import android.os.Build;

import com.qq.e.comm.managers.status.SDKStatus;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

public class GDTADAdapter implements IAdAdapter {

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot) {
        // Types 7 and 15 share the full-screen loader, and types 4 and 5 share the feed loader;
        // any other type falls through to null, so callers must handle having no loader.
        switch (slot.getType()) {
            case 7:
            case 15:
                return new GDTFullScreenAOL(slot, activity);
            case 9:
                return new GDTRewardAOL(slot, activity);
            case 4:
                return new GDTFeedAOLLoader(slot, activity);
            case 1:
                return new GDTSplashAOL(slot, activity);
            case 5:
                return new GDTFeedAOLLoader(slot, activity);
            case 10:
                return new GDTDrawAOLLoader(slot, activity);
        }
        return null;
    }

    @Override
    public String getAdapterSDKVersion() {
        return "1.9.9.82669";
    }

    @Override
    public String getSDKVersion() {
        return SDKStatus.getSDKVersion();
    }

    @Override
    public boolean isSupport() {
        // Only an ABI exactly equal to "x86", ignoring case, is rejected; "x86_64" or "arm64-v8a"
        // still return true.
        return !Build.CPU_ABI.equalsIgnoreCase("x86");
    }

    @Override
    public void setPersonalAd(boolean personalAd) {
        GDTInit.getInstance().setPersonalAd(personalAd);
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        GDTInit.getInstance().setCustomPermission(privacyConfig);
    }
}
