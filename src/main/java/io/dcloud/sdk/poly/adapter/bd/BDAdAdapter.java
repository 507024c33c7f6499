/*
 * Entry point of the mobads adapter. It maps a slot's numeric type to the class that loads that ad
 * format. It also forwards personalization and privacy settings to the shared BDInit instance,
 * which writes them into the SDK's global permission settings.
 */
package io.dcloud.sdk.poly.adapter.bd;

import android.app.Activity;

import com.baidu.mobads.sdk.api.AdSettings;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

public class BDAdAdapter implements IAdAdapter {
    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot dcAdSlot) {
        // slot types: 9 reward video, 1 splash, 4 feed, 15 interstitial
        if (dcAdSlot.getType() == 9) {
            return new BDRewardAOL(dcAdSlot, activity);
        } else if (dcAdSlot.getType() == 1) {
            return new BDSplashAOL(dcAdSlot, activity);
        } else if (dcAdSlot.getType() == 4) {
            return new BDFlowAOLLoader(dcAdSlot, activity);
        } else if (dcAdSlot.getType() == 15) {
            return new BDInterstitialAOL(dcAdSlot, activity);
        }
        // Any other slot type, such as 2, yields null rather than a loader.
        return null;
    }

    @Override
    public String getAdapterSDKVersion() {
        // A fixed string for this adapter, separate from the SDK version read at runtime below.
        return "1.9.9.82669";
    }

    @Override
    public String getSDKVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public void setPersonalAd(boolean isPersonalAd){
        // Routed through the BDInit singleton so the change applies to the whole SDK, not one
        // slot.
        BDInit.getInstance().setPersonalAd(isPersonalAd);
    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        BDInit.getInstance().setCustomPermission(privacyConfig);
    }
}
