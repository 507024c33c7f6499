// Stand-in for the bd ad SDK: what its ad objects share here (answers on the main looper, the eCPM
// and texts made from the slot id, the no-ad error, the plain view of a shown ad) and the record of
// the bidding notices that the SDK would send, which a host can read.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SdkStandIn {
    /** The SDK's no-ad error here: a load with an empty slot id gets code 40001 and this message. */
    static final int NO_AD_CODE = 40001;
    static final String NO_AD_MSG = "no ad: empty slot id";
    /** How long a shown splash, interstitial or reward video lasts before it closes by itself. */
    static final long DISPLAY_MS = 5000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<String> NOTICES = new ArrayList<>();

    private SdkStandIn() {
    }

    /** What every ad object has: its slot id, its index among the served ads, readiness and bidding. */
    abstract static class Ad {
        final String slotId;
        final int index;
        boolean ready;

        Ad(String slotId, int index) {
            this.slotId = slotId == null ? "" : slotId;
            this.index = index;
        }

        /** True from the load until the ad is shown. */
        public boolean isReady() {
            return ready;
        }

        public String getECPMLevel() {
            return ecpm(slotId, index);
        }

        public void biddingSuccess(String price) {
            notice(slotId, "win:" + price);
        }

        public void biddingFail(String reason) {
            notice(slotId, "loss:" + reason);
        }
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    /** The eCPM level (cents) of the index-th ad of a slot: the last four digits of its id plus index. */
    static String ecpm(String slotId, int index) {
        int price = 0;
        for (char c : slotId.toCharArray()) {
            if (Character.isDigit(c)) {
                price = (price * 10 + c - '0') % 10000;
            }
        }
        return String.valueOf(price + index);
    }

    static String title(String slotId, int index) {
        return "bd ad " + slotId + " #" + (index + 1);
    }

    /** Records a win ("win:<price>") or a loss ("loss:<reason>") notice of the slot's ad. */
    static synchronized void notice(String slotId, String notice) {
        NOTICES.add(slotId + " " + notice);
    }

    /** The bidding notices sent so far, oldest first, each "<slot id> win:<price>" or "<slot id> loss:<reason>". */
    public static synchronized List<String> biddingNotices() {
        return new ArrayList<>(NOTICES);
    }

    /**
     * The view of an ad: its title (a click on it is the ad's click) and, when corner is not null, a
     * label in the top corner that runs onCorner when clicked (skip, close, dislike).
     */
    static FrameLayout adView(Context context, String title, Runnable onClick, String corner, Runnable onCorner) {
        FrameLayout view = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(title);
        text.setOnClickListener(v -> onClick.run());
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (corner != null) {
            TextView label = new TextView(context);
            label.setText(corner);
            label.setContentDescription(corner);
            label.setOnClickListener(v -> onCorner.run());
            view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    /** Removes a shown view from its parent. */
    static void remove(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
