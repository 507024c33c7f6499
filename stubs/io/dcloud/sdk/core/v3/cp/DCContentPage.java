// Stand-in for the ad aggregation core: the content page, a feed of short videos in an androidx
// Fragment. Its items are made from the request; playback runs on the main looper.
package io.dcloud.sdk.core.v3.cp;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A load succeeds when the configuration (AdConfig) has providers for the slot's adpid with a
 * slot id; with no provider it fails with -5002, with only empty slot ids with the no-ad error
 * -5005. The feed has FEED_SIZE items; item n (from 1) is "slotId_n" of those providers in turn,
 * type 2 (ad) for every fifth, 1 (video) otherwise,
 * lasting 10, 15 or 20 s.
 * <p>
 * The first item starts when the page's fragment resumes; pausing or hiding the fragment pauses
 * it, resuming or showing it resumes it. An item that plays to its end completes and the next one
 * starts. A click on the page's view swipes to the next item; past the last one the listener gets
 * onError with code -5005.
 */
public class DCContentPage {
    static final int FEED_SIZE = 10;

    private final Activity activity;
    private final List<ContentPageItem> items = new ArrayList<>();
    private DCContentPageVideoListener videoListener;
    private PageFragment fragment;

    // Playback: the current item, whether it plays, and its remaining time while paused.
    private int current = -1;
    private boolean playing;
    private long remaining;
    private long startedAt;
    private final Runnable completion = this::complete;

    public DCContentPage(Activity activity) {
        this.activity = activity;
    }

    public void load(DCloudAOLSlot slot, DCContentPageLoadListener listener) {
        String adpid = slot == null ? null : slot.getAdpid();
        List<JSONObject> providers = AdConfig.providers(adpid);
        MainHandlerUtil.getMainHandler().post(() -> {
            if (providers.isEmpty()) {
                listener.onError(-5002, AOLErrorUtil.getErrorMsg(-5002), new JSONArray());
                return;
            }
            providers.removeIf(p -> p.optString("slotId").isEmpty());
            if (providers.isEmpty()) {
                listener.onError(-5005, AOLErrorUtil.getErrorMsg(-5005), new JSONArray());
                return;
            }
            items.clear();
            for (int n = 1; n <= FEED_SIZE; n++) {
                String id = providers.get((n - 1) % providers.size()).optString("slotId") + "_" + n;
                items.add(new ContentPageItem(id, n % 5 == 0 ? 2 : 1, (10 + (n % 3) * 5) * 1000L, 0, null));
            }
            current = -1;
            playing = false;
            fragment = new PageFragment();
            fragment.page = this;
            listener.onContentPageLoad();
        });
    }

    public void setContentPageVideoListener(DCContentPageVideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * The page's fragment, null before a load has succeeded.
     */
    public Fragment getContentPage() {
        return fragment;
    }

    /**
     * Adds the page's fragment over the activity's content (android.R.id.content). Does nothing
     * before a successful load, when it is already added, or when the activity is not a
     * FragmentActivity.
     */
    public void show(Activity activity) {
        Activity a = activity != null ? activity : this.activity;
        if (fragment != null && !fragment.isAdded() && a instanceof FragmentActivity) {
            ((FragmentActivity) a).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    private void start(int index) {
        MainHandlerUtil.getMainHandler().removeCallbacks(completion);
        current = index;
        ContentPageItem item = items.get(index);
        remaining = item.duration;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        MainHandlerUtil.getMainHandler().postDelayed(completion, remaining);
        if (fragment != null) {
            fragment.showItem(item);
        }
        if (videoListener != null) {
            videoListener.onStart(item);
        }
    }

    /** Called when the page becomes visible: starts the feed or resumes the paused item. */
    void play() {
        if (current < 0) {
            start(0);
        } else if (!playing && remaining > 0) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            MainHandlerUtil.getMainHandler().postDelayed(completion, remaining);
            if (videoListener != null) {
                videoListener.onResume(items.get(current));
            }
        }
    }

    /** Called when the page stops being visible. */
    void pause() {
        if (!playing) {
            return;
        }
        MainHandlerUtil.getMainHandler().removeCallbacks(completion);
        playing = false;
        remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
        if (videoListener != null) {
            videoListener.onPause(items.get(current));
        }
    }

    private void complete() {
        playing = false;
        remaining = 0;
        if (videoListener != null) {
            videoListener.onComplete(items.get(current));
        }
        next();
    }

    /** Moves to the next item; past the last one the feed has nothing more and reports an error. */
    void next() {
        if (current + 1 < items.size()) {
            start(current + 1);
            return;
        }
        MainHandlerUtil.getMainHandler().removeCallbacks(completion);
        playing = false;
        remaining = 0;
        ContentPageItem last = items.get(items.size() - 1);
        if (videoListener != null) {
            videoListener.onError(new ContentPageItem(last.id, last.type, last.duration, -5005, AOLErrorUtil.getErrorMsg(-5005)));
        }
    }

    /** Stops the playback for good when the fragment goes away. */
    void stop() {
        MainHandlerUtil.getMainHandler().removeCallbacks(completion);
        playing = false;
    }

    /**
     * One item of the feed; error code and message are set only on the item given to onError.
     */
    public static class ContentPageItem {
        private final String id;
        private final int type;
        private final long duration;
        private final int errorCode;
        private final String errorMsg;

        ContentPageItem(String id, int type, long duration, int errorCode, String errorMsg) {
            this.id = id;
            this.type = type;
            this.duration = duration;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public String getId() {
            return id;
        }

        /** 1 video, 2 ad. */
        public int getType() {
            return type;
        }

        /** Duration in ms. */
        public long getDuration() {
            return duration;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }

    /**
     * The page's fragment: a plain text view naming the current item; a click swipes to the next.
     * Public and static because the fragment manager requires it.
     */
    public static class PageFragment extends Fragment {
        DCContentPage page;
        private TextView view;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = new TextView(inflater.getContext());
            view.setOnClickListener(v -> {
                if (page != null) {
                    page.next();
                }
            });
            if (page != null && page.current >= 0) {
                showItem(page.items.get(page.current));
            }
            return view;
        }

        void showItem(ContentPageItem item) {
            if (view != null) {
                view.setText(item.id);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page != null && !isHidden()) {
                page.play();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page != null) {
                page.pause();
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (page != null && isResumed()) {
                if (hidden) {
                    page.pause();
                } else {
                    page.play();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (page != null) {
                page.stop();
            }
        }
    }
}
