/*
 * Drives the bd adapter through the ad feature's JS actions (host.exec) and through host.load for
 * the core loaders, then checks what is sent back to JS. setUp installs one AdConfig whose adpids
 * map to bd slots of several kinds, including two bidding slots and two with empty slot ids.
 * tearDown disposes the feature so no ad carries over into the next test. Results are read as
 * __nativeCallback strings from host.scripts and host.last, from views found by text or content
 * description, and from the SDK settings and bidding notices the adapter wrote.
 */
package io.dcloud.sdk.poly.adapter.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.SdkStandIn;

import io.dcloud.feature.ad.TestHost;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bd adapter reached through the feature's actions and the core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BDAdAdapterTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Each adpid serves particular tests: rew and norew through RewardedVideoAd, int with
        // __type InterstitialAd, feed and nofeed through getAds, spl through host.load, and bid in
        // the bidding test.
        AdConfig.set(new JSONObject("{"
                + "\"rew\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"7001\",\"type\":9}],"
                + "\"int\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"7002\",\"type\":15}],"
                + "\"feed\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"7003\",\"type\":4}],"
                + "\"spl\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"7004\",\"type\":1}],"
                + "\"bid\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"1200\",\"type\":9,\"bidding\":true},"
                + "{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"1300\",\"type\":9,\"bidding\":true}],"
                + "\"norew\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"\",\"type\":9}],"
                + "\"nofeed\":[{\"provider\":\"bd\",\"appId\":\"bdapp\",\"slotId\":\"\",\"type\":4}]}"));
        host = new TestHost("__UNI__BD");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    /** Runs what is due, then lets ms pass (a shown ad's timers start when its show runs). */
    private static void advance(long ms) {
        TestHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the last match in traversal order, so when several views match, the deepest or
     * latest sibling wins. With no match, get(-1) throws IndexOutOfBoundsException.
     */
    private static View find(View root, String text, int flag) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, flag);
        return views.get(views.size() - 1);
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        // The last argument is the callback id that receives every event of r1.
        host.exec("RewardedVideoAd", "r1", "{\"adpid\":\"rew\",\"urlCallback\":{\"userId\":\"u1\"}}", "cb1");
        host.exec("load", "r1");
        // load answers synchronously with a load event sent to cb1.
        assertEquals("__nativeCallback(\"cb1\",1,true,{'evt':'load','args':{}});", host.last());
        assertEquals("\"bd\"", host.exec("getProvider", "r1"));
        host.exec("show", "r1");
        // Five seconds let the shown video run to its end.
        advance(5000);
        // n is taken after the video ends, so n-2 and n-1 are its last two events: verify, then
        // close with isEnded true.
        int n = host.scripts.size();
        assertEquals("__nativeCallback(\"cb1\",1,true,{'evt':'verify','args':{\"provider\":\"china\",\"isValid\":true}});", host.scripts.get(n - 2));
        assertEquals("__nativeCallback(\"cb1\",1,true,{'evt':'close','args':{\"isEnded\":true,\"isWXMiniProgram\":false}});", host.scripts.get(n - 1));
        // The ad is used up: showing it again is the feature's -5006.
        host.exec("show", "r1");
        assertTrue(host.last().contains("\"code\":-5006"));
    }

    @Test
    public void interstitialReportsClickAndCloses() {
        host.exec("RewardedVideoAd", "i1", "{\"adpid\":\"int\",\"__type\":\"InterstitialAd\"}", "cb2");
        host.exec("load", "i1");
        assertTrue(host.last().contains("'evt':'load'"));
        host.exec("show", "i1");
        TestHost.idle();
        View content = host.activity.findViewById(android.R.id.content);
        // Clicking the view that carries the slot's text sends adClicked. The close view is found
        // by its content description.
        find(content, "bd ad 7002", View.FIND_VIEWS_WITH_TEXT).performClick();
        assertEquals("__nativeCallback(\"cb2\",1,true,{'evt':'adClicked','args':{}});", host.last());
        find(content, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertTrue(host.last().contains("'evt':'close','args':{\"isEnded\":true"));
    }

    @Test
    public void feedAdRendersInTheAdViewAndReportsClickAndDislike() throws Exception {
        host.exec("getAds", "f1", "{\"adpid\":\"feed\",\"width\":\"320px\"}");
        // The answer has the form __nativeCallback("f1",1,false,payload). The regex keeps only the
        // payload, whose first ad carries the __id to bind.
        String payload = host.last().replaceAll("^__nativeCallback\\(\"f1\",1,false,(.*)\\);$", "$1");
        String id = new JSONObject(payload).getJSONArray("ads").getJSONObject(0).getString("__id");
        // v1 gets all three listeners before renderingBind, so the render answer goes to rl.
        host.exec("createAdView", "uniAd", "v1", "{\"width\":\"320px\"}", "UniAdView");
        host.exec("setRenderingListener", "uniAd", "v1", "rl");
        host.exec("setAdClickedListener", "uniAd", "v1", "cl");
        host.exec("setDislikeListener", "uniAd", "v1", "dl");
        host.exec("renderingBind", "uniAd", "v1", "{\"__id\":\"" + id + "\"}");
        // One second lets rendering finish, after which rl receives result 0.
        advance(1000);
        assertTrue(host.last(), host.last().startsWith("__nativeCallback(\"rl\",1,false,{\"result\":0,"));
        // getNativeView returns the Android view bound to v1 so it can be searched.
        View view = (View) host.feature.doForFeature("getNativeView", new Object[]{host, "v1"});
        find(view, "bd ad 7003 #1", View.FIND_VIEWS_WITH_TEXT).performClick();
        assertEquals("__nativeCallback(\"cl\",1,true,\"\");", host.last());
        find(view, "dislike", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertEquals("__nativeCallback(\"dl\",1,false,{\"value\":\"not interested\"});", host.last());
    }

    @Test
    public void splashLoaderShowsInTheContainerAndIsSkipped() {
        List<String> events = new ArrayList<>();
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        // host.load fills the first list with served loaders and the second with errors. Here one
        // loader for spl is expected.
        host.load("spl", 1, loaded, new ArrayList<>());
        TestHost.idle();
        DCBaseAOLLoader loader = loaded.get(0);
        loader.setVideoAdCallback(TestHost.recorder(events));
        // showIn(null) records showError -5014 but leaves the loader able to show, as the next
        // call proves.
        loader.showIn(null);
        FrameLayout container = new FrameLayout(host.activity);
        loader.showIn(container);
        TestHost.idle();
        find(container, "bd ad 7004", View.FIND_VIEWS_WITH_TEXT).performClick();
        find(container, "skip", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        // Five seconds pass after the skip, and close is recorded once, after skip.
        advance(5000);
        assertEquals("[showError -5014, show, click, skip, close]", events.toString());
    }

    @Test
    public void noAdErrorsOfTheSdkReachJs() throws Exception {
        host.exec("RewardedVideoAd", "r2", "{\"adpid\":\"norew\"}", "cb3");
        host.exec("load", "r2");
        // The error args hold code -5005 and a detail array whose first entry is the bd provider's
        // own code and message.
        JSONObject args = new JSONObject(host.last().replaceAll("^__nativeCallback\\(\"cb3\",1,true,(.*)\\);$", "$1")).getJSONObject("args");
        assertEquals(-5005, args.getInt("code"));
        assertEquals("{\"provider\":\"bd\",\"code\":-1,\"message\":\"no ad: empty slot id\"}", args.getJSONArray("detail").get(0).toString());

        // The same empty slot id through getAds is answered with status 2, and its detail code is
        // 40001 rather than -1.
        host.exec("getAds", "f2", "{\"adpid\":\"nofeed\"}");
        assertTrue(host.last(), host.last().startsWith("__nativeCallback(\"f2\",2,false,{\"code\":\"-5005\""));
        assertTrue(host.last().contains("{\"provider\":\"bd\",\"code\":40001,\"message\":\"no ad: empty slot id\"}"));
    }

    @Test
    public void biddingWinnerAndLoserAreNotified() {
        host.exec("RewardedVideoAd", "b1", "{\"adpid\":\"bid\"}", "cb4");
        // Loading the adpid with two bidding slots notifies both: 1300 gets a win notice carrying
        // 1200, and 1200 gets a loss notice carrying 203.
        host.exec("load", "b1");
        assertTrue(host.last().contains("'evt':'load'"));
        List<String> notices = SdkStandIn.biddingNotices();
        assertTrue(notices.toString(), notices.contains("1300 win:1200"));
        assertTrue(notices.toString(), notices.contains("1200 loss:203"));
    }

    @Test
    public void personalAdAndPrivacySettingsReachTheSdk() {
        host.exec("RewardedVideoAd", "r3", "{\"adpid\":\"rew\"}", "cb5");
        host.exec("load", "r3");
        // The load's answer is read before any setting is changed.
        host.last();
        // false sets LimitPersonalAds to true, and true sets it back to false.
        host.exec("setPersonalizedAd", "false");
        assertTrue(MobadsPermissionSettings.get("LimitPersonalAds"));
        host.exec("setPersonalizedAd", "true");
        assertFalse(MobadsPermissionSettings.get("LimitPersonalAds"));
        // Only location and OAID are turned off; PermissionStorage, not named in the config, stays
        // true.
        host.exec("setPrivacyConfig", "{\"canUseLocation\":false,\"canGetOAID\":false}");
        assertFalse(MobadsPermissionSettings.get("PermissionLocation"));
        assertFalse(MobadsPermissionSettings.get("PermissionOAID"));
        assertTrue(MobadsPermissionSettings.get("PermissionStorage"));
    }
}
