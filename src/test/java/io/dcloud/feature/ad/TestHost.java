package io.dcloud.feature.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.TestUtil;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;
import io.dcloud.sdk.core.AOLRequest;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The runtime's part in the tests: one app with one webview in a frame, the feature "ad" registered. */
public class TestHost implements IWebview, IFrameView, IApp {
    /**
     * setup() takes the activity to resumed, so fragments added later resume too.
     */
    public final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    public final AbsMgr mgr = new AbsMgr();
    public final AdFlowFeatureImpl feature = new AdFlowFeatureImpl();
    public final List<String> scripts = new ArrayList<>();
    private final String appId;

    public TestHost(String appId) {
        this.appId = appId;
        mgr.registerFeature("ad", feature);
    }

    public String exec(String action, String... args) {
        return feature.execute(this, action, args);
    }

    /** The last script the feature ran in the page, after the main looper has run what is due. */
    public String last() {
        // Answers posted to the main looper appear only after idling. Reading scripts directly
        // skips that.
        idle();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a load of the adpid's slot of one type through the core, as its v3 wrappers do: the
     * loader that serves it goes to loaded, the providers' error detail of a failed load to errors.
     */
    public void load(String adpid, int type, List<DCBaseAOLLoader> loaded, List<JSONArray> errors) {
        // Answers come through the core's callbacks; callers idle the looper before reading the
        // lists.
        new AOLRequest(activity, new DCloudAOLSlot.Builder().adpid(adpid).build(), new int[]{type}, new AOLRequest.Callback() {
            @Override
            public void onLoad(DCBaseAOLLoader loader, List<DCBaseAOL> ads) {
                loaded.add(loader);
            }

            @Override
            public void onError(int code, String message, JSONArray detail) {
                errors.add(detail);
            }
        }).start();
    }

    /** The splash framework's listener of a pull: records "success" or "fail". */
    public static ADBaseHandler.OnAdsRequestListener answers(List<String> answers) {
        return new ADBaseHandler.OnAdsRequestListener() {
            @Override
            public void success(ADBaseHandler handler) {
                answers.add("success");
            }

            @Override
            public void fail(ADBaseHandler handler) {
                answers.add("fail");
            }
        };
    }

    /**
     * The statistics reports whose field has this value, by action, once the pool threads have
     * written count of them (waiting 2 s at most).
     */
    public static List<JSONObject> reports(String field, String value, int count) throws InterruptedException {
        List<JSONObject> found = new ArrayList<>();
        // 100 polls of 20 ms give the 2 s limit. The list is rebuilt on each poll, and after the
        // limit fewer than count may be returned without failing.
        for (int i = 0; i < 100 && found.size() < count; i++) {
            Thread.sleep(20);
            found.clear();
            for (JSONObject r : TestUtil.PointTime.getRecords()) {
                if (value.equals(r.optString(field))) {
                    found.add(r);
                }
            }
        }
        // Sorted by action, so a show report (40) comes before its click (41).
        found.sort(Comparator.comparingInt(r -> r.optInt("action")));
        return found;
    }

    /** Records a video ad's events: show, click, close, skip, end and "showError <code>". */
    public static AOLLoader.VAOLInteractionListener recorder(List<String> events) {
        return new AOLLoader.VAOLInteractionListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onSkip() {
                events.add("skip");
            }

            @Override
            public void onVideoPlayEnd() {
                events.add("end");
            }

            @Override
            public void onShowError(int code, String message) {
                events.add("showError " + code);
            }
        };
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public IFrameView obtainFrameView() {
        return this;
    }

    @Override
    public AbsMgr obtainWindowMgr() {
        return mgr;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void evalJS(String js) {
        // Scripts are recorded, not run.
        scripts.add(js);
    }

    @Override
    public String obtainAppId() {
        return appId;
    }
}
