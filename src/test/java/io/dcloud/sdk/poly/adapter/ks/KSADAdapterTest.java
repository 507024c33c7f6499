/*
 * Tests the ks adapter end to end under Robolectric. The pattern is the same as for gdt: configure
 * adpids in AdConfig, drive the feature's actions through TestHost, run the main looper, and check
 * the exact callback scripts or the SDK's recorded state. Every ks slot has a slot id string,
 * mostly numeric, and setUp sets Build.CPU_ABI to arm64-v8a before the config and host are built.
 * play() advances looper time so that timed playback can finish, page() picks the view last put
 * over the activity, and event() builds the exact script a JS event callback is expected to
 * receive.
 */
package io.dcloud.sdk.poly.adapter.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ks adapter reached through the feature's actions and the core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KSADAdapterTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Build.CPU_ABI is a static field, so it is replaced by reflection, and this is done
        // before the host below is created.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        // ks_nofill uses slot -5 and ks_bad uses the non-numeric abc. The ks_bid entries get
        // "bidding":true by replacing their closing brace, which works because entry() output has
        // exactly one '}'.
        AdConfig.set(new JSONObject("{"
                + "\"ks_rew\":[" + entry("9100", 9) + "],\"ks_fs\":[" + entry("7100", 7) + "],"
                + "\"ks_int\":[" + entry("15100", 15) + "],\"ks_feed\":[" + entry("4100", 4) + "],"
                + "\"ks_native\":[" + entry("5100", 5) + "],\"ks_draw\":[" + entry("10100", 10) + "],"
                + "\"ks_splash\":[" + entry("1100", 1) + "],\"ks_nofill\":[" + entry("-5", 1) + "],"
                + "\"ks_bad\":[" + entry("abc", 9) + "],\"ks_content\":[" + entry("1400", 14) + "],"
                + "\"ks_bid\":[" + entry("9201", 9).replace("}", ",\"bidding\":true}") + ","
                + entry("9202", 9).replace("}", ",\"bidding\":true}") + "]}"));
        host = new TestHost("__UNI__KSA");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    /**
     * For example, entry("9100", 9) gives
     * {"provider":"ks","appId":"ks_app","slotId":"9100","type":9}.
     */
    private static String entry(String slotId, int type) {
        return "{\"provider\":\"ks\",\"appId\":\"ks_app\",\"slotId\":\"" + slotId + "\",\"type\":" + type + "}";
    }

    /**
     * Runs every main-looper task that falls due within the given number of seconds of simulated
     * time.
     */
    private static void play(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The page the stand-in opened over the activity (its last child of the content). */
    private View page() {
        // ViewGroup.getChildAt returns null for an index out of range, so with an empty content
        // this gives null.
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private String event(String callback, String evt, String args) {
        // For example, event("cb","load","{}") gives
        // __nativeCallback("cb",1,true,{'evt':'load','args':{}}); , matched against scripts
        // character for character.
        return "__nativeCallback(\"" + callback + "\",1,true,{'evt':'" + evt + "','args':" + args + "});";
    }

    @Test
    public void rewardVideoPlaysRewardsAndConvertsItsRetryTask() {
        host.exec("RewardedVideoAd", "r", "{\"adpid\":\"ks_rew\"}", "cb");
        host.exec("load", "r");
        assertEquals(event("cb", "load", "{}"), host.last());
        assertEquals("\"ks\"", host.exec("getProvider", "r"));
        host.exec("getConvertResult", "r", "g0");
        assertTrue(host.last(), host.last().contains("type:ks;code:-1;message:暂无缓存任务"));

        host.exec("show", "r");
        TestHost.idle();
        page().performClick();
        assertEquals(event("cb", "adClicked", "{}"), host.last());
        play(10);
        // The reward and close are checked as the final two scripts, so no other script may follow
        // them.
        int n = host.scripts.size();
        assertEquals(event("cb", "verify", "{\"provider\":\"china\"}"), host.scripts.get(n - 2));
        assertEquals(event("cb", "close", "{\"isEnded\":true,\"isWXMiniProgram\":false}"), host.scripts.get(n - 1));

        host.exec("getConvertResult", "r", "g1");
        assertTrue(host.last(), host.last().contains("\"convertStatus\":0"));
        assertTrue(host.last().contains("\"productName\":\"ks product 9100-0\""));
        host.exec("requestConvert", "r", "q");
        assertEquals("__nativeCallback(\"q\",1,false,\"\");", host.last());
        host.exec("getConvertResult", "r", "g2");
        assertTrue(host.last(), host.last().contains("\"convertStatus\":1"));

        host.exec("show", "r");
        // The ad has already been shown, so a second show must answer with code -5006.
        assertTrue("a shown ad is spent", host.last().contains("\"code\":-5006"));
    }

    @Test
    public void fullScreenSkipsAndInterstitialPlaysToItsClose() {
        host.exec("RewardedVideoAd", "f", "{\"adpid\":\"ks_fs\",\"__type\":\"fullScreenVideo\"}", "fcb");
        host.exec("load", "f");
        assertEquals(event("fcb", "load", "{}"), host.last());
        host.exec("show", "f");
        // The page must be attached before its child 1 is clicked. That click ends the full-screen
        // ad early, hence isEnded false.
        TestHost.idle();
        ((ViewGroup) page()).getChildAt(1).performClick();
        assertEquals(event("fcb", "close", "{\"isEnded\":false,\"isWXMiniProgram\":false}"), host.last());

        host.exec("RewardedVideoAd", "i", "{\"adpid\":\"ks_int\",\"__type\":\"InterstitialAd\"}", "icb");
        host.exec("load", "i");
        assertEquals(event("icb", "load", "{}"), host.last());
        host.exec("show", "i");
        TestHost.idle();
        // The interstitial page itself takes the click, and ten seconds of play then close it with
        // isEnded true.
        page().performClick();
        assertEquals(event("icb", "adClicked", "{}"), host.last());
        play(10);
        assertEquals(event("icb", "close", "{\"isEnded\":true,\"isWXMiniProgram\":false}"), host.last());
    }

    private String firstAdId(String callback, String options, int count) throws Exception {
        // Asserts the status-1 reply prefix, then parses the JSON from just after "false," (6
        // characters, hence +6) up to the last ')'. It also checks the number of ads and returns
        // the first ad's __id.
        host.exec("getAds", callback, options);
        String script = host.last();
        assertTrue(script, script.startsWith("__nativeCallback(\"" + callback + "\",1,false,"));
        JSONArray ads = new JSONObject(script.substring(script.indexOf("false,") + 6, script.lastIndexOf(')'))).getJSONArray("ads");
        assertEquals(count, ads.length());
        return ads.getJSONObject(0).getString("__id");
    }

    @Test
    public void expressFeedRendersAndNativeFeedIsLaidOutFromItsData() throws Exception {
        String id = firstAdId("fa", "{\"adpid\":\"ks_feed\",\"count\":2}", 2);
        host.exec("createAdView", "uniAd", "v1", "{\"width\":\"300px\",\"height\":\"200px\"}", "UniAdView");
        host.exec("setRenderingListener", "uniAd", "v1", "rl");
        host.exec("renderingBind", "uniAd", "v1", "{\"__id\":\"" + id + "\"}");
        play(1);
        assertTrue(host.last(), host.last().startsWith("__nativeCallback(\"rl\",1,false,{\"result\":0,"));

        String nativeId = firstAdId("na", "{\"adpid\":\"ks_native\",\"count\":2}", 2);
        host.exec("createAdView", "uniAd", "v2", "{\"width\":\"300px\",\"height\":\"200px\"}", "UniAdView");
        host.exec("setAdClickedListener", "uniAd", "v2", "clk");
        host.exec("setDislikeListener", "uniAd", "v2", "dis");
        host.exec("renderingBind", "uniAd", "v2", "{\"__id\":\"" + nativeId + "\"}");
        TestHost.idle();
        View view = (View) host.feature.doForFeature("getNativeView", new Object[]{host, "v2"});
        List<TextView> texts = new ArrayList<>();
        collect(view, texts);
        // Ad 0 of slot 5100: an app ad (title is the app name) with a video.
        assertEquals("ks app 5100-0", texts.get(0).getText().toString());
        assertEquals("ks ad 5100-0", texts.get(1).getText().toString());
        assertEquals("video 10 s", texts.get(2).getText().toString());
        assertEquals("Download", texts.get(3).getText().toString());
        texts.get(0).performClick();
        assertEquals("__nativeCallback(\"clk\",1,true,\"\");", host.last());
        ((ViewGroup) texts.get(0).getParent().getParent()).getChildAt(1).performClick();
        // The click above goes to child 1 of the first text's grandparent, and the dislike
        // callback carries an empty value.
        assertEquals("__nativeCallback(\"dis\",1,false,{\"value\":\"\"});", host.last());
    }

    /**
     * Adds TextViews in depth-first order, which is the order the native-ad assertions index into.
     */
    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void drawAdPlaysInTheDrawComponent() throws Exception {
        // The draw loader asks the SDK for one ad, whatever the count.
        String id = firstAdId("da", "{\"adpid\":\"ks_draw\",\"_t_\":\"draw_flow\",\"count\":2}", 1);
        WXSDKInstance instance = new WXSDKInstance(host.activity);
        WeexInstanceMgr.self().putWebview(instance, host);
        host.activity.setContentView(instance.getContainerView());
        DCWXAdPlugin.initPlugin(host.activity);
        WXComponent draw = WXSDKEngine.createComponent(instance, "u-ad-draw", null, null);
        // The id is inserted as it came from getAds, without added quotes.
        draw.setProperty("data", "{\"__id\":" + id + "}");
        TestHost.idle();
        ((ViewGroup) draw.getHostView()).getChildAt(0).performClick();
        // After the click on the host view's first child, ten seconds of looper time let the draw
        // ad play to its end, so the events fired come out as start, adclicked, end.
        play(10);
        List<String> events = new ArrayList<>();
        for (WXSDKInstance.FiredEvent e : instance.getFiredEvents()) {
            events.add(e.type);
        }
        assertEquals("[start, adclicked, end]", events.toString());
    }

    @Test
    public void splashShowsThroughTheCoreAndEmptySlotGetsTheSdkNoAd() throws Exception {
        List<String> events = new ArrayList<>();
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        List<JSONArray> errors = new ArrayList<>();
        host.load("ks_splash", 1, loaded, errors);
        host.load("ks_nofill", 1, loaded, errors);
        TestHost.idle();
        assertEquals("{\"provider\":\"ks\",\"code\":40003,\"message\":\"no ad\"}", errors.get(0).getJSONObject(0).toString());
        DCBaseAOLLoader splash = loaded.get(0);
        assertTrue(splash.isValid());
        splash.setVideoAdCallback(TestHost.recorder(events));
        FrameLayout container = new FrameLayout(host.activity);
        host.activity.setContentView(container);
        splash.showIn(container);
        assertFalse(splash.isValid());
        TestHost.idle();
        container.getChildAt(0).performClick();
        play(5);
        assertEquals("[show, click, end, close]", events.toString());
        // Type 14 has no loader while KSContentPage is not bundled: the core gets null.
        host.load("ks_content", 14, loaded, errors);
        TestHost.idle();
        // The content-page error is the second entry in errors, after the no-fill one.
        assertEquals(200002, errors.get(1).getJSONObject(0).getInt("code"));
    }

    @Test
    public void errorsBiddingAndSettingsReachJsAndTheSdk() throws Exception {
        host.exec("RewardedVideoAd", "b", "{\"adpid\":\"ks_bad\"}", "bcb");
        host.exec("load", "b");
        assertTrue(host.last(), host.last().contains("\"code\":-5005,"));
        assertTrue(host.last().contains("\"detail\":[{\"provider\":\"ks\",\"code\":-9999,\"message\":\"\"}]"));

        host.exec("RewardedVideoAd", "w", "{\"adpid\":\"ks_bid\"}", "wcb");
        host.exec("load", "w");
        assertEquals(event("wcb", "load", "{}"), host.last());
        List<String> notices = KsAdSDK.getBidNotices();
        assertTrue(notices.toString(), notices.contains("win posId=9202 ecpm=9202 second=9201"));
        assertTrue(notices.contains("loss posId=9201 status=2 winEcpm=9202"));

        host.exec("setPersonalizedAd", "false");
        assertFalse(KsAdSDK.isPersonalRecommend());
        host.exec("setPersonalizedAd", "true");
        assertTrue(KsAdSDK.isPersonalRecommend());
        // Only location and OAID are turned off, so phone-state access stays allowed, and the SDK
        // config keeps the appId from AdConfig.
        host.exec("setPrivacyConfig", "{\"canUseLocation\":false,\"canGetOAID\":false}");
        KsCustomController controller = KsAdSDK.getConfig().customController;
        assertFalse(controller.canReadLocation());
        assertFalse(controller.canUseOaid());
        assertTrue(controller.canUsePhoneState());
        assertEquals("ks_app", KsAdSDK.getConfig().appId);
    }
}
