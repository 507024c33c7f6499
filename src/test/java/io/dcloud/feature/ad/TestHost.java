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

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The runtime's part in the tests: one app with one webview in a frame, the feature "ad" registered. */
public class TestHost implements IWebview, IFrameView, IApp {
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
        idle();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
        scripts.add(js);
    }

    @Override
    public String obtainAppId() {
        return appId;
    }
}
