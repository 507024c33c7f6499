/*
 * A splash ad handler whose overrides all do nothing: it stores no ad data, never builds a splash
 * view (onCreateSplash returns null) and onSplashClose always returns false.
 */
package io.dcloud.feature.ad.gm;

import android.content.Context;
import android.view.View;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

public class AdGMHandler extends ADBaseHandler {

    @Override
    public void setAdData(String adpid, String splashId) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onCreate(Context mContext) {

    }

    @Override
    public View onCreateSplash(Context context, String appid, ICallBack back) {
        return null;
    }

    @Override
    public boolean onSplashClose(View view) {
        return false;
    }
}
