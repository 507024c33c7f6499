package io.dcloud.feature.ad;

import android.app.Activity;

import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.v3.drama.DCDramaPage;
import io.dcloud.sdk.core.v3.drama.DCDramaPageListener;
import io.dcloud.sdk.core.v3.drama.DCDramaResultListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The drama service of one adpid, created by the "DramaAd" action. Calls go to one DCDramaPage;
 * the events of the detail pages it opens go to the EventCallback. Results come on the main
 * looper; after destroy() every call reports -5001.
 */
public class AOLDrama implements DCDramaPageListener {

    Activity activity;
    EventCallback eventCallback;
    /**
     * One page per instance; every call and event of this adpid goes through it.
     */
    DCDramaPage dramaPage;

    public AOLDrama(String adpid, Activity activity, EventCallback eventCallback) {
        this.activity = activity;
        this.eventCallback = eventCallback;
        dramaPage = new DCDramaPage(activity, new DCloudAOLSlot.Builder().adpid(adpid).build());
        // Page events come here and go on to the EventCallback.
        dramaPage.setDramaPageListener(this);
    }

    /**
     * Opens the detail page and shows it over the activity; the page opened before is replaced.
     * free is the number of free episodes, lock the number each unlock opens; extra holds the
     * urlCallback's userId and extra (may be null).
     */
    public void openDramaDetailPage(long dramaId, int episode, int free, int lock, Map<String, Object> extra, PageCallback callback) {
        // callback must not be null; it gets either onSuccess or onError.
        dramaPage.open(dramaId, episode, free, lock, extra, new DCDramaResultListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // The page is shown before the callback runs, so the callback sees it on screen.
                dramaPage.show(activity);
                callback.onSuccess(dramaPage);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void getDramaInfo(List<Long> dramaIds, ResultCallback callback) {
        dramaPage.getDramaInfo(dramaIds, listener(callback));
    }

    /**
     * page and pageSize go to the page unchanged.
     */
    public void getDramaCollectionList(int page, int pageSize, ResultCallback callback) {
        dramaPage.getCollectionList(page, pageSize, listener(callback));
    }

    public void getDramaHistoryList(int page, int pageSize, ResultCallback callback) {
        dramaPage.getHistoryList(page, pageSize, listener(callback));
    }

    public void getDramaRecommendedList(int page, int pageSize, ResultCallback callback) {
        dramaPage.getRecommendedList(page, pageSize, listener(callback));
    }

    public void searchDrama(String searchWord, int page, int pageSize, boolean isFuzzy, ResultCallback callback) {
        dramaPage.search(searchWord, page, pageSize, isFuzzy, listener(callback));
    }

    public void getDramaList(int page, int pageSize, String order, ResultCallback callback) {
        dramaPage.getDramaList(page, pageSize, order, listener(callback));
    }

    public void destroy() {
        // The page shown is removed and no event follows; the service answers later calls with
        // -5001.
        dramaPage.destroy();
    }

    @Override
    public void onEvent(String evt, JSONObject args) {
        // With no EventCallback, page events are dropped.
        if (eventCallback != null) {
            eventCallback.onEvent(evt, args);
        }
    }

    /**
     * Passes data, code and message on unchanged; callback must not be null.
     */
    private DCDramaResultListener listener(ResultCallback callback) {
        return new DCDramaResultListener() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        };
    }

    public interface ResultCallback {
        void onSuccess(JSONObject data);

        void onError(int code, String message);
    }

    public interface PageCallback {
        void onSuccess(DCDramaPage page);

        void onError(int code, String message);
    }

    public interface EventCallback {
        void onEvent(String evt, JSONObject args);
    }
}
