// Stand-in for the GDT ad SDK, not a class of the SDK: what its ads share here. The SDK's server is
// played locally: a request is answered on the main looper, each ad is made from its slot id and its
// index in the answer, and the bidding notices the ads send are recorded so a host can read them.
package com.qq.e.comm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServedAd {
    /** The no-ad error: a request with an empty slot id gets it (code chosen for the stand-in). */
    public static final int NO_AD = 5004;
    /** A request before GDTAdSdk has an app id (code chosen for the stand-in). */
    public static final int NOT_INITIALIZED = 2001;
    /** Showing an ad that is not loaded, already shown, destroyed or expired (code chosen for the stand-in). */
    public static final int NOT_READY = 4014;

    /** The answer to a request that serves no ad. */
    public interface NoAdListener {
        void onNoAD(AdError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Map<String, Object>> NOTICES = new ArrayList<>();

    protected final String slotId;
    protected final int index;
    private int bidECPM = -1;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public ServedAd(String slotId, int index) {
        this.slotId = slotId;
        this.index = index;
    }

    /** Answers on the main looper: NOT_INITIALIZED before init, NO_AD for an empty slot id, else fill. */
    public static void request(String slotId, Runnable fill, NoAdListener noAd) {
        MAIN.post(() -> {
            if (!GDTAdSdk.isInitialized()) {
                noAd.onNoAD(new AdError(NOT_INITIALIZED, "the SDK is not initialized"));
            } else if (TextUtils.isEmpty(slotId)) {
                noAd.onNoAD(new AdError(NO_AD, "no ad for an empty slot id"));
            } else {
                fill.run();
            }
        });
    }

    /** Posts the steps, in order, to the main looper. */
    public static void post(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }

    public static void postDelayed(Runnable step, long delayMillis) {
        MAIN.postDelayed(step, delayMillis);
    }

    /** The bidding notices sent so far, oldest first: the notice's map plus "slotId" and "notice" (win / loss). */
    public static synchronized List<Map<String, Object>> notices() {
        return new ArrayList<>(NOTICES);
    }

    private static synchronized void notice(String slotId, String kind, Map<String, Object> map) {
        Map<String, Object> record = new HashMap<>(map);
        record.put("slotId", slotId);
        record.put("notice", kind);
        NOTICES.add(record);
    }

    public String getTitle() {
        return "GDT ad " + (index + 1) + " of " + slotId;
    }

    public String getDesc() {
        return "Served for slot " + slotId + " at index " + index;
    }

    /** The price: 100 per character of the slot id, less 1 per index, so the first ad is the dearest. */
    public int getECPM() {
        return 100 * slotId.length() - index;
    }

    public void setBidECPM(int price) {
        bidECPM = price;
    }

    /** The price the host set with setBidECPM, -1 before. */
    public int getBidECPM() {
        return bidECPM;
    }

    public void sendWinNotification(Map<String, Object> map) {
        notice(slotId, "win", map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        notice(slotId, "loss", map);
    }

    /** Loaded, and neither shown nor destroyed. */
    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    public void markLoaded() {
        loaded = true;
    }

    public void markShown() {
        shown = true;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The creative: a plain view with the title, tagged with this ad; a click runs onClick. */
    public TextView creative(Context context, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(getTitle());
        view.setTag(this);
        view.setMinHeight((int) (90 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /** Puts the creative over the activity's content; the returned close step takes it away. */
    protected Runnable showOver(Activity activity, Runnable onClick) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View view = creative(activity, onClick);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return () -> content.removeView(view);
    }

    /** The error a show gets when isValid is false. */
    protected static AdError notReady() {
        return new AdError(NOT_READY, "the ad is not loaded, already shown or destroyed");
    }
}
