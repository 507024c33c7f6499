/*
 * Drives the gdt adapter end to end under Robolectric through the feature actions that TestHost
 * exposes, with gdt serving every configured slot. setUp installs one AdConfig that maps each
 * adpid to its gdt slots, and tearDown disposes the feature after every test. Each test creates,
 * loads and shows ads, or fetches and binds them. It then runs the main looper and checks three
 * things: the scripts sent back to the page, the views left over the activity, and the state that
 * the SDK classes (ServedAd, GlobalSetting) recorded. The helpers parse getAds replies, bind ads
 * into UniAdViews and search view trees, and all() idles the looper before it reads any script.
 */
package io.dcloud.sdk.poly.adapter.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.ServedAd;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.weex.WeexInstanceMgr;
import io.dcloud.feature.weex_ad.DCWXAdPlugin;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gdt adapter reached through the feature's actions and the ad core, with gdt serving each adpid. */
@RunWith(RobolectricTestRunner.class)
public class GDTADAdapterTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // gdt_i0 is written out by hand to add intersType 0, while gdt_i1 has no intersType, so
        // both interstitial kinds get covered. gdt_e holds two slots with empty slot ids for the
        // no-ad test. gdt_b and gdt_sb each list the bidding slots b-long-slot and b-s, which the
        // bidding test expects to win and lose.
        AdConfig.set(new JSONObject("{"
                + "\"gdt_r\":[" + slot("r-slot", 9) + "],"
                + "\"gdt_fs\":[" + slot("fs-slot", 7) + "],"
                + "\"gdt_i0\":[{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"i-slot\",\"type\":15,\"intersType\":0}],"
                + "\"gdt_i1\":[" + slot("i-slot", 15) + "],"
                + "\"gdt_s\":[" + slot("s-slot", 1) + "],"
                + "\"gdt_f\":[" + slot("f-slot", 4) + "],"
                + "\"gdt_n\":[" + slot("n-slot", 5) + "],"
                + "\"gdt_d\":[" + slot("d-slot", 10) + "],"
                + "\"gdt_e\":[" + slot("", 9) + "," + slot("", 4) + "],"
                + "\"gdt_b\":[{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"b-long-slot\",\"type\":4,\"bidding\":true},"
                + "{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"b-s\",\"type\":4,\"bidding\":true}],"
                + "\"gdt_sb\":[{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"b-long-slot\",\"type\":1,\"bidding\":true},"
                + "{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"b-s\",\"type\":1,\"bidding\":true}]}"));
        host = new TestHost("__UNI__GDT");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    /**
     * Builds one gdt slot entry under app id 1101, e.g. slot("r-slot", 9) gives
     * {"provider":"gdt","appId":"1101","slotId":"r-slot","type":9}.
     */
    private static String slot(String slotId, int type) {
        return "{\"provider\":\"gdt\",\"appId\":\"1101\",\"slotId\":\"" + slotId + "\",\"type\":" + type + "}";
    }

    @Test
    public void rewardVideoPlaysWithItsVerificationOptionsOnce() throws Exception {
        host.exec("RewardedVideoAd", "r", "{\"adpid\":\"gdt_r\",\"urlCallback\":{\"userId\":\"u1\",\"extra\":\"e1\"}}", "rcb");
        host.exec("load", "r");
        assertTrue(host.last(), host.last().contains("'evt':'load'"));
        assertEquals("\"gdt\"", host.exec("getProvider", "r"));
        host.exec("show", "r");
        View shown = shownOver();
        // The view placed over the content carries the SDK ad in its tag, which is the only way
        // the test reaches the RewardVideoAD.
        RewardVideoAD ad = (RewardVideoAD) shown.getTag();
        assertEquals("u1", ad.getServerSideVerificationOptions().getUserId());
        assertEquals("e1", ad.getServerSideVerificationOptions().getCustomData());
        shown.performClick();
        String events = all();
        assertTrue(events, events.contains("'evt':'adClicked'"));
        assertTrue(events, events.contains("'evt':'verify','args':{\"provider\":\"china\"}"));
        assertTrue(events, events.contains("'evt':'close','args':{\"isEnded\":true"));
        // After the close, no child of the content is tagged with a ServedAd any more.
        assertNull(shownOver());
        // The SDK's ad plays once: a second show finds it not valid.
        host.exec("show", "r");
        assertTrue(host.last().contains("\"code\":-5006"));
    }

    @Test
    public void fullScreenAndBothInterstitialKindsLoadShowAndClose() throws Exception {
        String[][] cases = {{"gdt_fs", "fullScreenVideo"}, {"gdt_i0", "InterstitialAd"}, {"gdt_i1", "InterstitialAd"}};
        for (String[] c : cases) {
            host.exec("RewardedVideoAd", c[0], "{\"adpid\":\"" + c[0] + "\",\"__type\":\"" + c[1] + "\"}", c[0] + "cb");
            host.exec("load", c[0]);
            assertTrue(c[0] + host.last(), host.last().contains("'evt':'load'"));
            host.exec("show", c[0]);
            assertTrue(shownOver().getTag() instanceof UnifiedInterstitialAD);
            // No click is made here. The message argument all() is evaluated before host.last(),
            // so it idles the looper first, and by then the ad has closed itself with isEnded
            // true.
            assertTrue(c[0] + all(), host.last().contains("'evt':'close','args':{\"isEnded\":true"));
        }
    }

    @Test
    public void splashShowsInTheContainerAndClosesAtTheEndOfItsCountdown() {
        List<String> events = new ArrayList<>();
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        host.load("gdt_s", 1, loaded, new ArrayList<>());
        TestHost.idle();
        // The recorder is attached only after the load has been idled, so the events list holds
        // show-time events only.
        loaded.get(0).setVideoAdCallback(TestHost.recorder(events));
        FrameLayout container = new FrameLayout(host.activity);
        loaded.get(0).showIn(container);
        container.getChildAt(0).performClick();
        // Advancing the clock by SplashAD.SHOW_MILLIS runs the whole countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAD.SHOW_MILLIS));
        // The last tick closes it, and the dismissal after it does not close it again.
        assertEquals(Arrays.asList("click", "show", "close"), events);
        // Showing the same loader again is reported as the fourth event, showError with
        // ServedAd.NOT_READY.
        loaded.get(0).showIn(container);
        TestHost.idle();
        assertEquals("showError " + ServedAd.NOT_READY, events.get(3));
    }

    @Test
    public void expressFeedRendersInTheAdViewAndReportsClickAndClose() throws Exception {
        JSONArray ads = getAds("{\"adpid\":\"gdt_f\",\"count\":2}");
        assertEquals(2, ads.length());
        View view = bind("v4", ads.getJSONObject(0).getString("__id"));
        // A second of looper time lets the rendering finish before the callbacks are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(all(), all().contains("rcb\",1,false,{\"result\":0,\"width\":300"));
        NativeExpressADView ad = find(view, NativeExpressADView.class);
        assertEquals("GDT ad 1 of f-slot", ((TextView) ad.getChildAt(0)).getText().toString());
        // Child 0 of the NativeExpressADView fires the click listener and child 1 fires the
        // dislike listener.
        ad.getChildAt(0).performClick();
        assertTrue(host.last().contains("ccb"));
        ad.getChildAt(1).performClick();
        assertTrue(host.last().contains("dcb"));
        // The render timeout does not report a failure for an ad that rendered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(all(), all().contains("\"result\":-1"));
    }

    @Test
    public void nativeFeedIsLaidOutFromTheAdDataAndBoundForClicks() throws Exception {
        JSONArray ads = getAds("{\"adpid\":\"gdt_n\",\"count\":3}");
        assertEquals(3, ads.length());
        View video = bind("v5a", ads.getJSONObject(0).getString("__id"));
        View app = bind("v5b", ads.getJSONObject(1).getString("__id"));
        assertNotNull(find(video, NativeAdContainer.class));
        assertNotNull(find(video, MediaView.class));
        assertNull(find(app, MediaView.class));
        // texts() ends each TextView's text with a newline, so index 2 of the split is the third
        // text in tree order.
        assertEquals("下载", texts(app).split("\n")[2]);
        find(app, TextView.class).performClick();
        assertTrue(host.last().contains("ccb"));
        find(app, ImageView.class).performClick();
        assertTrue(host.last().contains("dcb"));
        // The first two texts are the title and the description, taken from the ad data for slot
        // n-slot at index 0.
        assertTrue(texts(video), texts(video).startsWith("GDT ad 1 of n-slot\nServed for slot n-slot at index 0\n"));
        assertTrue(texts(video).endsWith("浏览\n"));
    }

    @Test
    public void drawKeepsOnlyVideoAdsAndLabelsTheButtonByAppStatus() throws Exception {
        JSONArray ads = getAds("{\"adpid\":\"gdt_d\",\"count\":4,\"_t_\":\"draw_flow\"}");
        assertEquals(2, ads.length());
        // The page is registered with WeexInstanceMgr and the plugin is initialised before
        // createComponent, so that u-ad-draw can be built against this host.
        WXSDKInstance page = new WXSDKInstance(host.activity);
        WeexInstanceMgr.self().putWebview(page, host);
        DCWXAdPlugin.initPlugin(host.activity);
        String[] labels = {"浏览", "下载"};
        // One component shows each ad in turn.
        WXComponent draw = WXSDKEngine.createComponent(page, "u-ad-draw", null, null);
        for (int i = 0; i < 2; i++) {
            draw.setProperty("data", "{\"__id\":\"" + ads.getJSONObject(i).get("__id") + "\"}");
            TestHost.idle();
            View view = draw.getHostView();
            // The label expected for the first ad differs from the one for the second, as given in
            // labels.
            assertEquals(labels[i], ((TextView) view.findViewById(R.id.dcloud_gdt_draw_ad_btn)).getText().toString());
            view.findViewById(R.id.dcloud_gdt_draw_ad_title).performClick();
        }
        // The clicks and the plays must fire start, end and adclicked on the page.
        String events = page.getFiredEvents().toString();
        assertTrue(events, events.contains("start") && events.contains("end") && events.contains("adclicked"));
    }

    @Test
    public void noAdErrorReachesJsWithTheSdkCodeAndMessage() throws Exception {
        host.exec("RewardedVideoAd", "e", "{\"adpid\":\"gdt_e\"}", "ecb");
        host.exec("load", "e");
        String error = "{\"provider\":\"gdt\",\"code\":" + ServedAd.NO_AD + ",\"message\":\"no ad for an empty slot id\"}";
        assertTrue(host.last(), host.last().contains("\"code\":-5005") && host.last().contains(error));
        host.exec("getAds", "fe", "{\"adpid\":\"gdt_e\"}");
        // Through getAds, the same error comes back with status 2 on the fe callback.
        assertTrue(host.last(), host.last().startsWith("__nativeCallback(\"fe\",2,false,") && host.last().contains(error));
    }

    @Test
    public void biddingNoticesGoToWinnerAndLoser() throws Exception {
        JSONArray ads = getAds("{\"adpid\":\"gdt_b\",\"count\":1}");
        assertEquals(1, ads.length());
        Map<String, Object> win = notice("b-long-slot");
        assertEquals("win", win.get("notice"));
        assertEquals(1100, win.get("expectCostPrice"));
        assertEquals(300, win.get("highestLossPrice"));
        Map<String, Object> loss = notice("b-s");
        assertEquals("loss", loss.get("notice"));
        assertEquals(1100, loss.get("winPrice"));
        assertEquals(1, loss.get("lossReason"));
        assertEquals(2, loss.get("adnId"));
        View view = bind("vb", ads.getJSONObject(0).getString("__id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Binding the winning ad sets its NativeExpressADView's bid ECPM to the same 1100.
        assertEquals(1100, find(view, NativeExpressADView.class).getBidECPM());
        // A winning splash shown from another thread still gets its price.
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        host.load("gdt_sb", 1, loaded, new ArrayList<>());
        TestHost.idle();
        FrameLayout container = new FrameLayout(host.activity);
        Thread other = new Thread(() -> loaded.get(0).showIn(container));
        other.start();
        // join waits for the other thread's showIn, and the idle below runs whatever it posted to
        // the main looper.
        other.join();
        TestHost.idle();
        assertEquals(1100, ((GDTSplashAOL) loaded.get(0)).splashAD.getBidECPM());
    }

    @Test
    public void personalAdAndPrivacySettingsReachTheSdk() throws Exception {
        getAds("{\"adpid\":\"gdt_f\",\"count\":1}");
        host.exec("setPersonalizedAd", "false");
        // setPersonalizedAd false gives a personalized state of 1, and true (below) gives 0.
        assertEquals(1, GlobalSetting.getPersonalizedState());
        host.exec("setPrivacyConfig", "{\"canGetAndroidId\":false,\"gdtAgreeStrategy\":true,\"userPrivacyConfig\":{\"k1\":false}}");
        Map<String, Boolean> info = GlobalSetting.getAgreeReadPrivacyInfo();
        // canGetAndroidId false turns android_id off, mac_address stays true, and oaid is false.
        // The userPrivacyConfig entry k1 appears both in the privacy map and, as the string
        // "false", in the extra user data.
        assertEquals(false, info.get("android_id"));
        assertEquals(true, info.get("mac_address"));
        assertEquals(false, info.get("oaid"));
        assertEquals(false, info.get("k1"));
        assertEquals("false", GlobalSetting.getExtraUserData().get("k1"));
        assertTrue(GlobalSetting.isAgreePrivacyStrategy());
        host.exec("setPersonalizedAd", "true");
        assertEquals(0, GlobalSetting.getPersonalizedState());
    }

    /** All scripts run in the page so far, after the main looper has run what is due. */
    private String all() {
        TestHost.idle();
        return String.join("\n", host.scripts);
    }

    /**
     * The last script holds the ads JSON with escaped quotes. Unescaping them and cutting from the
     * first '{' to the last '}' leaves an object whose "ads" array is returned.
     */
    private JSONArray getAds(String options) throws Exception {
        host.exec("getAds", "g", options);
        String script = host.last().replace("\\\"", "\"");
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1)).getJSONArray("ads");
    }

    /** A UniAdView with rendering, click and dislike listeners, bound to the ad. */
    private View bind(String viewId, String adId) {
        // The view id passed here is the key that every later action and getNativeView use to
        // reach the same view.
        host.exec("createAdView", "uniAd", viewId, "{\"width\":\"300px\",\"height\":\"200px\"}", "UniAdView");
        host.exec("setRenderingListener", "uniAd", viewId, "rcb");
        host.exec("setAdClickedListener", "uniAd", viewId, "ccb");
        host.exec("setDislikeListener", "uniAd", viewId, "dcb");
        host.exec("renderingBind", "uniAd", viewId, "{\"__id\":\"" + adId + "\"}");
        TestHost.idle();
        // getNativeView returns the native view behind the given view id, and the caller searches
        // that view for the parts the SDK put in.
        return (View) host.feature.doForFeature("getNativeView", new Object[]{host, viewId});
    }

    /** The ad view that the SDK put over the activity's content, or null. */
    private View shownOver() {
        // Only direct children of the content view are scanned, and the first one whose tag is a
        // ServedAd is returned.
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getTag() instanceof ServedAd) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: the root itself is tested first, then each child subtree in
     * order, and null is returned when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView in depth-first order, each one followed by a newline. A
     * view with no TextView inside gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Returns the first notice the SDK recorded for the slot id, or null if that slot had none.
     */
    private static Map<String, Object> notice(String slotId) {
        for (Map<String, Object> n : ServedAd.notices()) {
            if (slotId.equals(n.get("slotId"))) {
                return n;
            }
        }
        return null;
    }
}
