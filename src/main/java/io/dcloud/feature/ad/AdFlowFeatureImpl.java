/*
 * Routes ad-feature calls to one AdFlowMgr per app id, kept in a static map that every instance
 * shares. execute and doForFeature create the calling app's manager on first use and then hand the
 * call to it, while the static helpers only look up an existing manager and return nothing when
 * the app has none. dispose destroys and removes one app's manager, or every manager when the id
 * is null. init must run before execute or doForFeature, because new managers are built from the
 * feature manager and name it stores.
 */
package io.dcloud.feature.ad;

import android.text.TextUtils;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWaiter;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdFlowFeatureImpl implements IFeature, IWaiter {
    private static HashMap<String, AdFlowMgr> mAdFlowMgrMapMs = new HashMap<>();
    private String mCurrentAppId;
    AbsMgr mFeatureMgr;
    String pFeatureName;

    @Override
    public String execute(IWebview pWebview, String action, String[] jsonArgs) {
        // mCurrentAppId is overwritten on every execute call, so it always holds the app of the
        // most recent execute.
        mCurrentAppId = pWebview.obtainApp().obtainAppId();
        // The first call from an app creates its manager, and later calls reuse that same
        // instance.
        if (!mAdFlowMgrMapMs.containsKey(mCurrentAppId)) {
            AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
            mAdFlowMgrMapMs.put(mCurrentAppId, adFlowMgr);
        }
        return mAdFlowMgrMapMs.get(mCurrentAppId).execute(pWebview, action, jsonArgs);
    }

    @Override
    public void init(AbsMgr pFeatureMgr, String pFeatureName) {
        this.mFeatureMgr = pFeatureMgr;
        this.pFeatureName = pFeatureName;
        if (mAdFlowMgrMapMs == null) {
            mAdFlowMgrMapMs = new HashMap<>();
        }
    }

    public static void destroyNativeView(String appid, NativeView nv) {
        if (!mAdFlowMgrMapMs.containsKey(appid)) return;
        mAdFlowMgrMapMs.get(appid).destroyNativeView(nv);
    }

    public static INativeBitmap getNativeBitmap(String appid, String uuid) {
        if (!mAdFlowMgrMapMs.containsKey(appid)) return null;
        return mAdFlowMgrMapMs.get(appid).getBitmapByUuid(uuid);
    }

    @Override
    public void dispose(String pAppId) {
        // An empty id takes neither branch and disposes nothing, while null disposes every app's
        // manager.
        if (!TextUtils.isEmpty(pAppId)) {
            if (!mAdFlowMgrMapMs.containsKey(pAppId)) return;
            mAdFlowMgrMapMs.get(pAppId).destroy();
            mAdFlowMgrMapMs.remove(pAppId);
        } else if (pAppId == null) {
            Set<Map.Entry<String, AdFlowMgr>> entries = mAdFlowMgrMapMs.entrySet();
            for (Map.Entry<String, AdFlowMgr> entry : entries) {
                entry.getValue().destroy();
                mAdFlowMgrMapMs.remove(entry.getValue());
            }
            mAdFlowMgrMapMs.clear();
        }
    }

    @Override
    public Object doForFeature(String action, Object args) {
        switch (action) {
            case "getNativeBitmap":
                // For this action args is a String array holding the app id at index 0 and the
                // bitmap uuid at index 1.
                String[] values = (String[]) args;
                return getNativeBitmap(values[0], values[1]);
            case "showSplash":
            case "showInters":
            case "recreateSplash":
                // For these actions args is an Object array whose first element is the app id as a
                // String, and the result is always null whether or not a manager already existed.
                String appid = (String) ((Object[]) args)[0];
                if (mAdFlowMgrMapMs.containsKey(appid)) {
                    mAdFlowMgrMapMs.get(appid).doForFeature(action, args);
                } else {
                    AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
                    mAdFlowMgrMapMs.put(appid, adFlowMgr);
                    adFlowMgr.doForFeature(action, args);
                }
                return null;
        }
        // Every other action expects args[0] to be an IFrameView, and the app id comes from the
        // app that owns it.
        String curAppid = ((IFrameView) ((Object[]) args)[0]).obtainApp().obtainAppId();
        if (!mAdFlowMgrMapMs.containsKey(curAppid)) {
            AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
            mAdFlowMgrMapMs.put(curAppid, adFlowMgr);
        }
        return mAdFlowMgrMapMs.containsKey(curAppid) ? mAdFlowMgrMapMs.get(curAppid).doForFeature(action, args) : mAdFlowMgrMapMs.get(mCurrentAppId).doForFeature(action, args);
    }

    /**
     * Returns the live static map itself, so changes a caller makes to it affect every lookup in
     * this class.
     */
    public static HashMap<String, AdFlowMgr> getmAdFlowMgrMapMs() {
        return mAdFlowMgrMapMs;
    }
}
