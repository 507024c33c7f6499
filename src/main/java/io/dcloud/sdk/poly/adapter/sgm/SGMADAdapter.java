/*
 * Picks a Sigmob-backed loader for an ad slot by its numeric type and exposes SDK-wide settings;
 * personalization and privacy calls go to the SGMInit singleton, so they act on the one shared SDK
 * instance rather than on a single loader.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import android.app.Activity;

import com.sigmob.windad.WindAds;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

public class SGMADAdapter implements IAdAdapter {
    @Override
    public DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot dCloudAdSlot) {
        DCBaseAOLLoader adLoader = null;
        // Types 7 and 15 both get an interstitial loader, and any type not listed yields null, so
        // callers must handle a null loader.
        switch (dCloudAdSlot.getType()) {
            case 1:
                adLoader = new SGMSplashAOL(dCloudAdSlot, activity);
                break;
            case 7:
                adLoader = new SGMInterstitialAOL(dCloudAdSlot, activity);
                break;
            case 9:
                adLoader = new SGMRewardAOL(dCloudAdSlot, activity);
                break;
            case 15:
                adLoader = new SGMInterstitialAOL(dCloudAdSlot, activity);
                break;
            default:
                adLoader = null;
                break;
        }

        return adLoader;
    }

    @Override
    public String getAdapterSDKVersion() {
        return "";
    }

    @Override
    public String getSDKVersion() {
        // Reports the version string of the linked Sigmob SDK itself, not of this adapter.
        return WindAds.getVersion();
    }

    @Override
    public void setPersonalAd(boolean personalAd) {
        SGMInit.getInstance().setPersonalAd(personalAd);

    }

    @Override
    public void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig) {
        SGMInit.getInstance().setCustomPermission(privacyConfig);
    }

    @Override
    public boolean isSupport() {
        return true;
    }
}
