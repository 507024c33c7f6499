// Stand-in for the ad aggregation core: what each provider's adapter implements; the core creates the
// adapter by class name and asks it for a loader per slot type.
package io.dcloud.sdk.core.adapter;

import android.app.Activity;

import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

public interface IAdAdapter {
    /** False makes the core skip this provider. */
    boolean isSupport();

    /** The loader serving the slot's type, or null when the provider has none for it. */
    DCBaseAOLLoader getAd(Activity activity, DCloudAOLSlot slot);

    String getAdapterSDKVersion();

    String getSDKVersion();

    void setPersonalAd(boolean personalAd);

    void updatePrivacyConfig(DCloudAOLManager.PrivacyConfig privacyConfig);
}
