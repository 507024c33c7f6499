// Stand-in for the hybrid-app runtime: the base of the splash ad handlers of its splash framework.
// It tracks the load of one splash ad and answers the listeners queued while it loads.
package io.dcloud.feature.gg.dcloud;

import android.content.Context;
import android.view.View;

import io.dcloud.common.DHInterface.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class ADBaseHandler {
    /** Request status: nothing requested yet (counts as failed for a caller). */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    /** Answered when the load ends. */
    public interface OnAdsRequestListener {
        void success(ADBaseHandler handler);

        void fail(ADBaseHandler handler);
    }

    /** The provider tag of the handler (e.g. "gdt"). */
    protected String AD_TAD = "";
    protected Context mContext;

    private final List<OnAdsRequestListener> mListeners = new ArrayList<>();
    private int mStatus = STATUS_NONE;
    private int mErrorCode;
    private String mErrorMsg;
    private long mLoadStart;
    private long mLoadTime = -1;

    public abstract void setAdData(String adpid, String slotId);

    public abstract void onBack();

    public abstract void onCreate(Context context);

    /** The splash view to show, or null; callBack is told when the splash is finished. */
    public abstract View onCreateSplash(Context context, String appid, ICallBack callBack);

    public abstract boolean onSplashClose(View view);

    /** Starts a pull for appid; the base only keeps the context (handlers do the loading). */
    public void pullAds(Context context, String appid, OnAdsRequestListener listener) {
        mContext = context;
    }

    /** Starts a pull: keeps the context and, unless a load is running, forgets the last result. */
    public synchronized void pullAds(Context context) {
        mContext = context;
        if (mStatus != STATUS_LOADING) {
            mStatus = STATUS_NONE;
            mErrorCode = 0;
            mErrorMsg = null;
            mLoadTime = -1;
        }
    }

    /** 0 loading, 1 succeeded, anything else failed (or not requested). */
    public synchronized int getAdRequestStatus() {
        return mStatus;
    }

    /** Queues a listener for the end of the running load. */
    public synchronized void addRequestListener(OnAdsRequestListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    protected synchronized void startLoadAds() {
        mStatus = STATUS_LOADING;
        mLoadStart = System.currentTimeMillis();
    }

    protected synchronized void endLoadAds() {
        mLoadTime = System.currentTimeMillis() - mLoadStart;
    }

    /** Marks the load succeeded and answers the queued listeners. */
    protected void execSuccess() {
        for (OnAdsRequestListener l : finish(STATUS_SUCCESS, 0, null)) {
            l.success(this);
        }
    }

    /** Marks the load failed with the provider's code and message and answers the queued listeners. */
    protected void execFail(int code, String msg) {
        for (OnAdsRequestListener l : finish(STATUS_FAILED, code, msg)) {
            l.fail(this);
        }
    }

    private synchronized List<OnAdsRequestListener> finish(int status, int code, String msg) {
        mStatus = status;
        mErrorCode = code;
        mErrorMsg = msg;
        List<OnAdsRequestListener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        return listeners;
    }

    /** The load's outcome: {"tad", "status", "code", "msg", "loadTime" (ms, -1 when not ended)}. */
    public synchronized JSONObject getResult() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("tad", AD_TAD);
            obj.put("status", mStatus);
            obj.put("code", mErrorCode);
            obj.put("msg", mErrorMsg == null ? "" : mErrorMsg);
            obj.put("loadTime", mLoadTime);
        } catch (JSONException ignored) {
        }
        return obj;
    }
}
