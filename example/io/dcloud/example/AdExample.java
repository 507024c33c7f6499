/*
 * Drives the ad feature end to end under Robolectric, with the test class itself acting as the
 * webview, frame view and app that the feature asks for. It sets the ad configuration and two
 * static BaseInfo fields, registers an AdFlowFeatureImpl and runs its actions through call(),
 * which prints each result and then drains the main looper so posted callbacks land before the
 * next action. evalJS keeps the newest script, so a later step can cut the feed ad out of the
 * getAds callback. Then each splash handler is pulled, shown and closed, two Weex components are
 * created on one page, and the storage module's readers run against data written just before.
 */
package io.dcloud.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.db.DCStorage;
import io.dcloud.feature.ad.AdFlowFeatureImpl;
import io.dcloud.feature.ad.bd.ADBdHandler;
import io.dcloud.feature.ad.gdt.ADGdtHandler;
import io.dcloud.feature.ad.gm.AdGMHandler;
import io.dcloud.feature.ad.ks.AdKsHandler;
import io.dcloud.feature.ad.sigmob.ADSMHandler;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;
import io.dcloud.feature.weex.WeexInstanceMgr;
import io.dcloud.feature.weex_ad.DCWXAdPlugin;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.uts.UTSAndroid;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uts.sdk.modules.devOldH5Storage.IndexKt;

/**
 * The start: plays the hosts' part (the hybrid-app runtime, its splash framework, the Weex engine
 * and the ad server's configuration) and prints what the project's classes answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample implements IWebview, IFrameView, IApp {
    /**
     * A real, set-up FragmentActivity, so fragment transactions, setContentView and shared
     * preferences all work; every context and activity lookup returns it.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * The bundle name under which the splash app keys are stored.
     */
    private static final String SPLASH_BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";
    /**
     * Returned by obtainWindowMgr; the "ad" feature is registered on it before any action runs.
     */
    private final AbsMgr featureMgr = new AbsMgr();
    /**
     * The newest script passed to evalJS; null until the first one arrives.
     */
    private String lastJs;

    @Test
    public void run() throws Exception {
        // What the ad server would send: the providers of each adpid.
        AdConfig.set(new JSONObject("{"
                + "\"1111111111\":[{\"provider\":\"ks\",\"appId\":\"90010\",\"slotId\":\"9001\",\"type\":16}],"
                + "\"1111111112\":[{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"gdt-reward\",\"type\":9}],"
                + "\"1111111113\":[{\"provider\":\"ks\",\"appId\":\"90010\",\"slotId\":\"9113\",\"type\":4}],"
                + "\"1111111115\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"7002\",\"type\":15}],"
                + "\"1111111116\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9007\",\"type\":7}],"
                + "\"1111111117\":[{\"provider\":\"sgm\",\"appId\":\"1001\",\"appKey\":\"ab12\",\"slotId\":\"sgm-reward\",\"type\":9}]}"));
        // These statics are set before the feature is created.
        BaseInfo.sChannel = "common|0|AD001";
        BaseInfo.sDefaultBootApp = obtainAppId();

        AdFlowFeatureImpl ad = new AdFlowFeatureImpl();
        featureMgr.registerFeature("ad", ad);
        call(ad, "setPrivacyConfig", "{\"canUseLocation\":false}");
        call(ad, "setPersonalizedAd", "false");
        call(ad, "getPersonalizedAd");
        // Each pair is an adpid and the __type sent with it; an empty string sends an empty type.
        String[][] videos = {{"1111111112", ""}, {"1111111115", "InterstitialAd"}, {"1111111116", "fullScreenVideo"}, {"1111111117", ""}};
        for (String[] video : videos) {
            call(ad, "RewardedVideoAd", video[0], "{\"adpid\":\"" + video[0] + "\",\"__type\":\"" + video[1] + "\"}", "videoCb" + video[0]);
            call(ad, "load", video[0]);
            call(ad, "show", video[0]);
            System.out.println("  provider " + ad.execute(this, "getProvider", new String[]{video[0]}));
            // Advances the looper clock 15 s so delayed tasks of the shown video run before the
            // next adpid starts.
            idleFor(15);
        }
        call(ad, "getAds", "feedCb", "{\"adpid\":\"1111111113\",\"count\":2}");
        // Cuts from the first {"__id" to the first '}' in the whole script, inclusive. This
        // requires the getAds callback to be the newest script and the first closing brace to end
        // that ad object.
        String feedAd = lastJs.substring(lastJs.indexOf("{\"__id\""), lastJs.indexOf('}') + 1);
        call(ad, "showContentPage", "{\"adpid\":\"1111111111\"}", "pageCb");
        call(ad, "DramaAd", "drama", "{\"adpid\":\"1111111111\"}", "dramaEvents");
        call(ad, "drama_open", "drama", "{\"dramaId\":7,\"free\":3}", "openCb");
        call(ad, "drama_getList", "drama", "{\"pageSize\":3}", "listCb");
        call(ad, "drama_destroy", "drama");
        call(ad, "setSplashAd", "true", "splashCb");
        call(ad, "getSplashAd");

        // The splash framework: each handler pulls its ad, gives its view and closes it.
        SP.setsBundleData(activity, SPLASH_BUNDLE, "appkey_gdt", "1101");
        SP.setsBundleData(activity, SPLASH_BUNDLE, "appkey_ks", "90010");
        SP.setsBundleData(activity, SPLASH_BUNDLE, "appkey_sgm", "1001");
        SP.setsBundleData(activity, SPLASH_BUNDLE, "appkey_sgm_appkey", "ab12");
        ADBaseHandler[] handlers = {new ADBdHandler(), new ADGdtHandler(), new AdKsHandler(), new ADSMHandler(), new AdGMHandler()};
        String[] splashSlots = {"8101", "gdt-splash", "9114", "sgm-splash", ""};
        for (int i = 0; i < handlers.length; i++) {
            ADBaseHandler handler = handlers[i];
            // Each handler gets its own adpid by index: i = 0 gives "1111111120", i = 4 gives
            // "1111111124". Its slot comes from splashSlots at the same index.
            handler.setAdData("111111112" + i, splashSlots[i]);
            handler.pullAds(activity, obtainAppId(), new ADBaseHandler.OnAdsRequestListener() {
                @Override
                public void success(ADBaseHandler h) {
                    System.out.println("splash " + h.getClass().getSimpleName() + " loaded");
                }

                @Override
                public void fail(ADBaseHandler h) {
                    System.out.println("splash " + h.getClass().getSimpleName() + " failed: " + h.getResult());
                }
            });
            // Runs the pull's posted callbacks, so success or fail is printed before the view is
            // asked for.
            idle();
            // The close callback prints the args it gets and returns null.
            View view = handler.onCreateSplash(activity, obtainAppId(), (type, args) -> {
                System.out.println("  splash closed for " + args);
                return null;
            });
            System.out.println("  splash view: " + (view == null ? null : view.getClass().getSimpleName()));
            if (view != null) {
                // Only a non-null view is attached; the close below still gets the view, null or
                // not.
                activity.setContentView(view);
            }
            // Moves the clock 6 s, so the splash's timed work runs before onSplashClose.
            idleFor(6);
            handler.onSplashClose(view);
        }

        WXSDKInstance page = new WXSDKInstance(activity);
        // Maps the Weex page to this object as its webview.
        WeexInstanceMgr.self().putWebview(page, this);
        page.setEventListener((ref, type, params) -> System.out.println("weex event " + ref + " " + type + " " + params));
        activity.setContentView(page.getContainerView());
        DCWXAdPlugin.initPlugin(activity);
        WXSDKEngine.createComponent(page, "ad-content-page", null, null).setProperty("adpid", "1111111111");
        System.out.println("u-ad shows the feed ad " + feedAd);
        WXComponent uAd = WXSDKEngine.createComponent(page, "u-ad", null, null);
        uAd.setProperty("data", feedAd);
        idleFor(1);
        // The host view is cast to ViewGroup, and its child count is the number of ad views u-ad
        // placed.
        System.out.println("u-ad holds " + ((ViewGroup) uAd.getHostView()).getChildCount() + " ad view(s)");

        UTSAndroid.setAppContext(activity.getApplicationContext());
        // commit() writes synchronously, so the storage readers below see the token.
        activity.getSharedPreferences("H5D4EC138_storages", 0).edit().putString("token", "t1").commit();
        DCStorage.getDCStorage(activity).performSetItem("H5D4EC138", "lang", "zh");
        System.out.println(IndexKt.readOldH5StorageByJs());
        System.out.println(IndexKt.readStorageDatabaseByJs());
        System.out.println("lang = " + IndexKt.readStorageDatabaseItemByJs("lang"));
        ad.dispose(null);
    }

    private void call(AdFlowFeatureImpl ad, String action, String... args) {
        // Passes this object as the webview, then prints the action and the value execute returns.
        System.out.println("> " + action + " -> " + ad.execute(this, action, args));
        // Runs any tasks the action posted to the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Override
    public void evalJS(String js) {
        // Only the newest script is kept; each call overwrites it.
        lastJs = js;
        System.out.println("  js: " + js);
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
        return featureMgr;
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
    public String obtainAppId() {
        return "__UNI__EXAMPLE";
    }
}
