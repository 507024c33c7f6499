// Stand-in for the ad aggregation core: the drama service of one adpid, and the drama detail page
// it opens (an androidx Fragment). Results are computed from the request, answered on the main looper.
package io.dcloud.sdk.core.v3.drama;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call fails with -5002 when the configuration (AdConfig) has no provider for the adpid, and
 * with the no-ad error -5005 when its providers' slot ids are all empty.
 * <p>
 * Drama n (any n > 0) is {"id": n, "title": "Drama n", "total": 10 + n % 21 episodes, "collected",
 * "episode": the last episode played, 0 if none}. The catalogue that getDramaList, search and the
 * recommended list go through holds dramas 1..CATALOGUE_SIZE. History lists the dramas opened here,
 * collection those collected on their page, most recent first; recommended is the catalogue
 * without the history. Lists answer {"list", "page", "pageSize", "total", "hasMore"}; page and
 * pageSize below 1 give -5001.
 * <p>
 * The detail page plays its episode when its fragment resumes ("play", with "duration" in ms),
 * pauses with it ("pause" / "resume"), and at the end ("complete") goes on to the next episode.
 * Episodes 1..free are unlocked; a locked one stops the page with "locked", and a click on the
 * page's title unlocks `lock` more ("unlock", carrying the open call's extra) and plays on. The
 * "collect" view toggles the drama's collection ("collect"); removing the fragment ends with
 * "close". Event args always hold dramaId and episode.
 */
public class DCDramaPage {
    static final int CATALOGUE_SIZE = 100;

    private final Activity activity;
    private final String adpid;
    private DCDramaPageListener listener;
    private DramaFragment fragment;
    private boolean destroyed;
    /** Drama id -> last episode played, most recent last. */
    private final LinkedHashMap<Long, Integer> history = new LinkedHashMap<>();
    /** Collected drama ids, most recent last. */
    private final List<Long> collection = new ArrayList<>();

    public DCDramaPage(Activity activity, DCloudAOLSlot slot) {
        this.activity = activity;
        this.adpid = slot == null ? null : slot.getAdpid();
    }

    public void setDramaPageListener(DCDramaPageListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the detail page of a drama at an episode; on success the data is the drama and
     * getDramaPage() is its fragment. extra (may be null) is handed back in "unlock" events.
     */
    public void open(long dramaId, int episode, int free, int lock, Map<String, Object> extra, DCDramaResultListener l) {
        answer(l, () -> {
            if (dramaId <= 0) {
                l.onError(-5001, "dramaId is required");
                return;
            }
            int total = total(dramaId);
            if (episode < 1 || episode > total) {
                l.onError(-5001, "episode must be within 1-" + total);
                return;
            }
            DramaFragment f = new DramaFragment();
            f.page = this;
            f.dramaId = dramaId;
            f.episode = episode;
            f.unlockedTo = Math.min(total, Math.max(0, free));
            f.lock = Math.max(1, lock);
            f.extra = extra;
            fragment = f;
            played(dramaId, episode);
            l.onSuccess(drama(dramaId));
        });
    }

    /**
     * The fragment of the page opened last, null before an open has succeeded.
     */
    public Fragment getDramaPage() {
        return fragment;
    }

    /**
     * Adds the page opened last over the activity's content (android.R.id.content), in place of
     * the one shown before. Does nothing when the activity is not a FragmentActivity.
     */
    public void show(Activity activity) {
        Activity a = activity != null ? activity : this.activity;
        if (fragment == null || fragment.isAdded() || !(a instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        Fragment previous = fm.findFragmentByTag(tag());
        FragmentTransaction t = fm.beginTransaction();
        if (previous != null) {
            t.remove(previous);
        }
        t.add(android.R.id.content, fragment, tag()).commitAllowingStateLoss();
    }

    public void getDramaInfo(List<Long> ids, DCDramaResultListener l) {
        answer(l, () -> {
            JSONArray list = new JSONArray();
            for (Long id : ids) {
                if (id != null && id > 0) {
                    list.put(drama(id));
                }
            }
            l.onSuccess(put(new JSONObject(), "list", list));
        });
    }

    public void getCollectionList(int page, int pageSize, DCDramaResultListener l) {
        answer(l, () -> l.onSuccess(page(reversed(collection), page, pageSize)), page, pageSize);
    }

    public void getHistoryList(int page, int pageSize, DCDramaResultListener l) {
        answer(l, () -> l.onSuccess(page(reversed(new ArrayList<>(history.keySet())), page, pageSize)), page, pageSize);
    }

    public void getRecommendedList(int page, int pageSize, DCDramaResultListener l) {
        answer(l, () -> {
            List<Long> ids = new ArrayList<>();
            for (long id = 1; id <= CATALOGUE_SIZE; id++) {
                if (!history.containsKey(id)) {
                    ids.add(id);
                }
            }
            l.onSuccess(page(ids, page, pageSize));
        }, page, pageSize);
    }

    /**
     * Catalogue dramas whose title contains the word (isFuzzy) or equals it, ignoring case.
     */
    public void search(String word, int page, int pageSize, boolean isFuzzy, DCDramaResultListener l) {
        answer(l, () -> {
            String w = word == null ? "" : word.toLowerCase();
            List<Long> ids = new ArrayList<>();
            for (long id = 1; id <= CATALOGUE_SIZE; id++) {
                String title = title(id).toLowerCase();
                if (isFuzzy ? title.contains(w) : title.equals(w)) {
                    ids.add(id);
                }
            }
            l.onSuccess(page(ids, page, pageSize));
        }, page, pageSize);
    }

    /**
     * The catalogue by id; the order asked for is handed back in "order".
     */
    public void getDramaList(int page, int pageSize, String order, DCDramaResultListener l) {
        answer(l, () -> {
            List<Long> ids = new ArrayList<>();
            for (long id = 1; id <= CATALOGUE_SIZE; id++) {
                ids.add(id);
            }
            l.onSuccess(put(page(ids, page, pageSize), "order", order));
        }, page, pageSize);
    }

    /**
     * Removes the page shown in the activity and ends the service: no more events, later calls
     * fail with -5001.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        if (fragment != null && fragment.isAdded()) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = null;
    }

    private String tag() {
        return "dc_drama_" + adpid;
    }

    private void answer(DCDramaResultListener l, Runnable work, int page, int pageSize) {
        if (page < 1 || pageSize < 1) {
            answer(l, () -> l.onError(-5001, "page and pageSize must be positive"));
        } else {
            answer(l, work);
        }
    }

    /** Runs the work on the main looper after the checks every call shares. */
    private void answer(DCDramaResultListener l, Runnable work) {
        List<JSONObject> providers = AdConfig.providers(adpid);
        boolean gone = destroyed;
        MainHandlerUtil.getMainHandler().post(() -> {
            if (gone) {
                l.onError(-5001, AOLErrorUtil.getErrorMsg(-5001));
            } else if (providers.isEmpty()) {
                l.onError(-5002, AOLErrorUtil.getErrorMsg(-5002));
            } else if (providers.stream().allMatch(p -> p.optString("slotId").isEmpty())) {
                l.onError(-5005, AOLErrorUtil.getErrorMsg(-5005));
            } else {
                work.run();
            }
        });
    }

    private JSONObject page(List<Long> ids, int page, int pageSize) {
        JSONArray list = new JSONArray();
        long from = (long) (page - 1) * pageSize;
        for (long i = from; i < ids.size() && i < from + pageSize; i++) {
            list.put(drama(ids.get((int) i)));
        }
        JSONObject data = put(new JSONObject(), "list", list);
        put(data, "page", page);
        put(data, "pageSize", pageSize);
        put(data, "total", ids.size());
        return put(data, "hasMore", from + pageSize < ids.size());
    }

    private JSONObject drama(long id) {
        JSONObject d = put(new JSONObject(), "id", id);
        put(d, "title", title(id));
        put(d, "total", total(id));
        put(d, "collected", collection.contains(id));
        Integer episode = history.get(id);
        return put(d, "episode", episode == null ? 0 : episode);
    }

    private static String title(long id) {
        return "Drama " + id;
    }

    private static int total(long id) {
        return 10 + (int) (id % 21);
    }

    private static List<Long> reversed(List<Long> ids) {
        List<Long> r = new ArrayList<>(ids);
        Collections.reverse(r);
        return r;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private void played(long dramaId, int episode) {
        history.remove(dramaId);
        history.put(dramaId, episode);
    }

    private void event(DramaFragment f, String evt, JSONObject args) {
        put(args, "dramaId", f.dramaId);
        put(args, "episode", f.episode);
        if (listener != null) {
            listener.onEvent(evt, args);
        }
    }

    /**
     * The detail page: a title view (click unlocks a locked episode) and a "collect" view.
     * Public and static because the fragment manager requires it.
     */
    public static class DramaFragment extends Fragment {
        DCDramaPage page;
        long dramaId;
        int episode;
        int unlockedTo;
        int lock;
        Map<String, Object> extra;
        private boolean playing;
        private boolean locked;
        private long remaining;
        private long startedAt;
        private TextView title;
        private final Runnable completion = this::complete;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(inflater.getContext());
            title.setOnClickListener(v -> unlock());
            TextView collect = new TextView(inflater.getContext());
            collect.setText("collect");
            collect.setOnClickListener(v -> collect());
            root.addView(title);
            root.addView(collect);
            showEpisode();
            return root;
        }

        private void showEpisode() {
            if (title != null) {
                title.setText(title(dramaId) + " " + episode + "/" + total(dramaId));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!isHidden()) {
                play();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            pause();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (isResumed()) {
                if (hidden) {
                    pause();
                } else {
                    play();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            MainHandlerUtil.getMainHandler().removeCallbacks(completion);
            if (page != null) {
                page.event(this, "close", new JSONObject());
            }
        }

        private void play() {
            if (page == null || playing || locked) {
                return;
            }
            if (episode > unlockedTo) {
                locked = true;
                page.event(this, "locked", new JSONObject());
                return;
            }
            boolean fresh = remaining <= 0;
            if (fresh) {
                remaining = (20 + (episode % 5) * 10) * 1000L;
            }
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            MainHandlerUtil.getMainHandler().postDelayed(completion, remaining);
            if (fresh) {
                page.played(dramaId, episode);
                page.event(this, "play", put(new JSONObject(), "duration", remaining));
            } else {
                page.event(this, "resume", new JSONObject());
            }
        }

        private void pause() {
            if (page == null || !playing) {
                return;
            }
            MainHandlerUtil.getMainHandler().removeCallbacks(completion);
            playing = false;
            remaining = Math.max(1, remaining - (SystemClock.uptimeMillis() - startedAt));
            page.event(this, "pause", new JSONObject());
        }

        private void complete() {
            playing = false;
            remaining = 0;
            page.event(this, "complete", new JSONObject());
            if (episode < total(dramaId)) {
                episode++;
                showEpisode();
                play();
            }
        }

        private void unlock() {
            if (page == null || !locked) {
                return;
            }
            unlockedTo = Math.min(total(dramaId), episode + lock - 1);
            locked = false;
            JSONObject args = put(new JSONObject(), "count", unlockedTo - episode + 1);
            if (extra != null) {
                for (Map.Entry<String, Object> e : extra.entrySet()) {
                    put(args, e.getKey(), e.getValue());
                }
            }
            page.event(this, "unlock", args);
            play();
        }

        private void collect() {
            if (page == null) {
                return;
            }
            boolean collected = !page.collection.remove(Long.valueOf(dramaId));
            if (collected) {
                page.collection.add(Long.valueOf(dramaId));
            }
            page.event(this, "collect", put(new JSONObject(), "collected", collected));
        }
    }
}
