/*
 * Covers the gm provider end to end: DGMAdAdapter and the csj loaders, reached through the
 * feature's JS actions, through host.load, and through the feed and draw objects the feature hands
 * out. setUp installs one AdConfig whose adpids map to gm slots of each kind, plus entries with an
 * empty slot id, a blank appId and two bidding slots. tearDown disposes the feature. Results are
 * read from host.scripts, from views found by their text, from the events list, and from the
 * TTAdSdk state the adapter sets: its config, its custom controller, its bidding reports and
 * CSJInit's init queue.
 */
package io.dcloud.sdk.poly.adapter.csj;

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
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.ad.csj.NMTTSec;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.v3.dw.DCDrawAOL;
import io.dcloud.sdk.core.v3.dw.DCDrawAOLListener;
import io.dcloud.sdk.core.v3.fd.DCCustomFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOLListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gm provider (DGMAdAdapter and the csj loaders) through the feature and the core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DGMAdAdapterTest {
    private TestHost host;
    /**
     * Filled both by Recorder and by TestHost.recorder, so a test reads every callback in order
     * from one list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // gm-blank and gm-blank-fs have an appId of a single space and are used only by the init
        // test. gm-empty has an empty slot id, and gm-bid lists two bidding slots, 91 and 9100.
        AdConfig.set(new JSONObject("{"
                + "\"gm-rew\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9009\",\"type\":9}],"
                + "\"gm-int\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9015\",\"type\":15}],"
                + "\"gm-feed\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9004\",\"type\":4}],"
                + "\"gm-native\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9005\",\"type\":5}],"
                + "\"gm-draw\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9010\",\"type\":10}],"
                + "\"gm-splash\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9001\",\"type\":1}],"
                + "\"gm-drama\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9011\",\"type\":11}],"
                + "\"gm-empty\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"\",\"type\":4}],"
                + "\"gm-blank\":[{\"provider\":\"gm\",\"appId\":\" \",\"slotId\":\"9009\",\"type\":9}],"
                + "\"gm-blank-fs\":[{\"provider\":\"gm\",\"appId\":\" \",\"slotId\":\"9007\",\"type\":7}],"
                + "\"gm-bid\":[{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"91\",\"type\":4,\"bidding\":true},"
                + "{\"provider\":\"gm\",\"appId\":\"5001\",\"slotId\":\"9100\",\"type\":4,\"bidding\":true}]}"));
        host = new TestHost("__UNI__GM");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * All scripts so far, joined by newlines, used both for order checks and as assertion
     * messages.
     */
    private String joined() {
        return String.join("\n", host.scripts);
    }

    /** The ids of the ads that getAds handed to JS in the last callback. */
    private List<String> adIds() {
        // The pattern takes the quote after __id with or without a backslash, and the value bare
        // or quoted, so both __id":12 and __id\":\"12 match. Group 1 holds an optional minus sign
        // and the digits.
        Matcher m = Pattern.compile("__id\\\\?\":\\\\?\"?(-?\\d+)").matcher(host.last());
        List<String> ids = new ArrayList<>();
        while (m.find()) {
            ids.add(m.group(1));
        }
        // If no id is found, the assertion fails with all scripts as its message, which shows what
        // getAds answered.
        assertFalse(joined(), ids.isEmpty());
        return ids;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly,
     * returning null when none does. findViewsWithText, by contrast, matches any view whose text
     * contains the string, ignoring case.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ViewGroup content() {
        return host.activity.findViewById(android.R.id.content);
    }

    @Test
    public void rewardVideoShowsAndRewards() {
        host.exec("RewardedVideoAd", "r1", "{\"adpid\":\"gm-rew\"}", "cb1");
        host.exec("load", "r1");
        // The load answer is present without idling.
        assertTrue(host.last(), host.last().contains("'evt':'load'"));
        assertEquals("\"gm\"", host.exec("getProvider", "r1"));
        host.exec("show", "r1");
        // Idling lets the shown video run. The joined scripts must then hold verify before close,
        // and the last script is the close with isEnded true.
        host.idle();
        String all = joined();
        assertTrue(all, all.indexOf("'evt':'verify'") < all.indexOf("'evt':'close'"));
        assertTrue(all, all.contains("'evt':'verify','args':{\"provider\":\"china\",\"isValid\":true}"));
        assertTrue(all, host.last().contains("\"isEnded\":true"));
    }

    @Test
    public void interstitialShowsThenCloses() {
        host.exec("RewardedVideoAd", "i1", "{\"adpid\":\"gm-int\",\"__type\":\"InterstitialAd\"}", "cbI");
        host.exec("load", "i1");
        host.idle();
        host.exec("show", "i1");
        host.idle();
        String all = joined();
        assertTrue(all, all.contains("\"cbI\",1,true,{'evt':'load'") && all.contains("\"cbI\",1,true,{'evt':'close'"));
    }

    @Test
    public void feedRendersShowsClicksAndCloses() {
        // count 2 requests two ads, and adIds reads both ids from the answer.
        host.exec("getAds", "cbA", "{\"adpid\":\"gm-feed\",\"count\":2,\"width\":\"300\"}");
        List<String> ids = adIds();
        assertEquals(2, ids.size());
        host.exec("createAdView", "ad", "v1", "{\"left\":0,\"top\":0,\"width\":\"300px\",\"height\":\"200px\"}", "UniAdView");
        host.exec("setRenderingListener", "ad", "v1", "cbR");
        host.exec("setDislikeListener", "ad", "v1", "cbD");
        host.exec("setAdClickedListener", "ad", "v1", "cbC");
        // The first ad is bound after all three listeners are set, so cbR receives the render
        // result.
        host.exec("renderingBind", "ad", "v1", "{\"__id\":\"" + ids.get(0) + "\"}");
        // One second is allowed for rendering before showView puts the ad on screen.
        idleFor(1000);
        host.exec("showView", "ad", "v1");
        // As in adIds, the result key may be written plainly or with escaped quotes.
        assertTrue(joined(), joined().matches("(?s).*\"cbR\".*\\\\?\"result\\\\?\":0.*"));
        // The close control is the TextView with text x, and its parent is the ad's clickable
        // body.
        View close = findText(content(), "x");
        assertNotNull(close);
        ((View) close.getParent()).performClick();
        // Clicking the body reports to cbC.
        host.idle();
        assertTrue(joined(), joined().contains("\"cbC\""));
        // Clicking x sends "not interested" to cbD and detaches the ad, so the body no longer has
        // a parent.
        close.performClick();
        host.idle();
        assertTrue(host.last(), host.last().contains("cbD") && host.last().contains("not interested"));
        assertNull(((View) close.getParent()).getParent());
    }

    @Test
    public void nativeFeedIsLaidOutByTheHost() {
        host.exec("getAds", "cbN", "{\"adpid\":\"gm-native\",\"count\":1}");
        // getFeedAd finds the loaded ad by the id from getAds. isExpressAd false marks an ad that
        // DCCustomFeedAOL lays out on the host side.
        DCFeedAOL feedAd = (DCFeedAOL) host.feature.doForFeature("getFeedAd", new Object[]{host, adIds().get(0)});
        assertFalse(feedAd.isExpressAd());
        feedAd.setFeedAOLListener(new Recorder());
        View view = new DCCustomFeedAOL(feedAd, host.activity).getFeedAOLView();
        // Attaching the view and idling produces the show event.
        content().addView(view);
        host.idle();
        // Both the title and the Open button report clicks, which gives two click events.
        findText(view, "Ad 9005 #1").performClick();
        findText(view, "Open").performClick();
        assertEquals("[show, click, click]", events.toString());
        assertEquals("gm", feedAd.getType());
    }

    @Test
    public void drawRendersAndPlaysItsVideo() {
        // _t_ draw_flow makes getAds return draw ads, which getDrawAd then fetches by id.
        host.exec("getAds", "cbW", "{\"adpid\":\"gm-draw\",\"count\":1,\"_t_\":\"draw_flow\"}");
        DCDrawAOL drawAd = (DCDrawAOL) host.feature.doForFeature("getDrawAd", new Object[]{host, adIds().get(0)});
        drawAd.setDrawAOLListener(new Recorder());
        // render records render. Attaching the view and idling then plays the video through start
        // to end.
        drawAd.render();
        host.idle();
        content().addView(drawAd.getDrawAOLView(host.activity), new FrameLayout.LayoutParams(-1, -1));
        host.idle();
        assertEquals("[render, show, start, end]", events.toString());
        // A second getDrawAOLView returns null and records showError, so the draw view is handed
        // out only once here.
        assertNull(drawAd.getDrawAOLView(host.activity));
        assertEquals("[render, show, start, end, showError]", events.toString());
    }

    @Test
    public void splashShowsInItsContainerAndClosesOnSkip() {
        List<DCBaseAOLLoader> served = new ArrayList<>();
        // host.load with gm-splash and 1 puts one loader into served.
        host.load("gm-splash", 1, served, new ArrayList<>());
        host.idle();
        served.get(0).setVideoAdCallback(TestHost.recorder(events));
        FrameLayout container = new FrameLayout(host.activity);
        content().addView(container);
        // The container is on screen before showIn, and idling shows the ad.
        served.get(0).showIn(container);
        host.idle();
        findText(container, "skip").performClick();
        assertEquals("[show, close]", events.toString());
        // showIn(null) after the close adds showError -5014.
        served.get(0).showIn(null);
        assertEquals("[show, close, showError -5014]", events.toString());
    }

    @Test
    public void errorsReachJsWithTheirCodes() {
        host.exec("getAds", "cbE", "{\"adpid\":\"gm-empty\"}");
        // An empty slot id reaches JS as 20001 with the message "no ad: empty code id".
        assertTrue(host.last(), host.last().contains("20001") && host.last().contains("no ad: empty code id"));
        List<JSONArray> errors = new ArrayList<>();
        // host.load collects errors as JSON arrays, and the drama slot's load fails with 200002.
        host.load("gm-drama", 11, new ArrayList<>(), errors);
        host.idle();
        assertTrue(errors.toString(), errors.get(0).toString().contains("200002"));
    }

    @Test
    public void initQueuesCallersAndRetriesAfterAFailure() {
        TTAdSdk.init(host.activity, new TTAdConfig.Builder().build());
        host.exec("RewardedVideoAd", "b1", "{\"adpid\":\"gm-blank\"}", "cbB1");
        host.exec("RewardedVideoAd", "b2", "{\"adpid\":\"gm-blank-fs\",\"__type\":\"fullScreenVideo\"}", "cbB2");
        host.exec("load", "b1");
        host.exec("load", "b2");
        // Both loads use a blank appId. While the init is still running, both callers wait in
        // CSJInit's queue, so there are two pending callbacks.
        assertTrue(CSJInit.getInstance().initializing);
        assertEquals(2, CSJInit.getInstance().pendingCallbacks.size());
        // Idling ends that init in failure. Each queued caller gets an answer containing 4000, and
        // the initializing flag is cleared.
        host.idle();
        assertTrue(joined(), joined().matches("(?s).*cbB1.*4000.*") && joined().matches("(?s).*cbB2.*4000.*"));
        assertFalse(CSJInit.getInstance().initializing);
        // A load with a valid appId after the failure starts init again, which now succeeds and
        // leaves mediation enabled in the SDK config.
        host.exec("RewardedVideoAd", "b3", "{\"adpid\":\"gm-rew\"}", "cbB3");
        host.exec("load", "b3");
        assertTrue(host.last(), host.last().contains("'evt':'load'"));
        assertTrue(TTAdSdk.isInitSuccess());
        assertTrue(TTAdSdk.getAdConfig().isUseMediation());
    }

    @Test
    public void personalAdAndPrivacyReachTheSdk() {
        host.exec("RewardedVideoAd", "p1", "{\"adpid\":\"gm-rew\"}", "cbP");
        host.exec("load", "p1");
        host.idle();
        // The personal-ad flag shows up in the config data as value "0" when off and "1" when on.
        host.exec("setPersonalizedAd", "false");
        assertTrue(TTAdSdk.getAdConfig().getData().contains("\"value\":\"0\""));
        host.exec("setPersonalizedAd", "true");
        assertTrue(TTAdSdk.getAdConfig().getData().contains("\"value\":\"1\""));
        // Turning off location, OAID and IP each shows up in the custom controller read back
        // below.
        host.exec("setPrivacyConfig", "{\"canUseLocation\":false,\"canGetOAID\":false,\"canGetIP\":false}");
        assertFalse(TTAdSdk.getAdConfig().getCustomController().isCanUseLocation());
        assertEquals("00000000-0000-0000-0000-000000000000", TTAdSdk.getAdConfig().getCustomController().getDevOaid());
        assertEquals(0, TTAdSdk.getAdConfig().getCustomController().userPrivacyConfig().get("uip"));
    }

    @Test
    public void biddingWinnerAndLoserAreNotified() {
        // Only one ad comes back from the two bidding slots. 9100 gets the win report, 91 gets the
        // loss report, and both carry 400.0.
        host.exec("getAds", "cbBid", "{\"adpid\":\"gm-bid\",\"count\":1}");
        assertEquals(1, adIds().size());
        List<String> reports = TTAdSdk.getAdManager().getBiddingReports();
        assertTrue(reports.toString(), reports.contains("win 9100#0 400.0"));
        assertTrue(reports.toString(), reports.contains("loss 91#0 400.0 2 "));
    }

    @Test
    public void customInfoBeforeAndAfterInit() {
        TTAdSdk.init(host.activity, new TTAdConfig.Builder().build());
        // The map holds a single entry under the key the test reads: null before any gm load, and
        // TTAdManager.SDK_VERSION after one.
        Map<String, Object> before = new NMTTSec().NM_getCustomInfo();
        assertEquals(1, before.size());
        assertNull(before.get(""));
        host.exec("RewardedVideoAd", "n1", "{\"adpid\":\"gm-rew\"}", "cbN1");
        host.exec("load", "n1");
        host.idle();
        Map<String, Object> after = new NMTTSec().NM_getCustomInfo();
        assertEquals(1, after.size());
        assertEquals(TTAdManager.SDK_VERSION, after.get(""));
    }

    /** Records the callbacks of feed and draw ads by short names. */
    private class Recorder implements DCDrawAOLListener, DCFeedAOLListener {
        @Override
        public void onRenderSuccess() {
            events.add("render");
        }

        @Override
        public void onRenderFail() {
            events.add("renderFail");
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onShowError() {
            events.add("showError");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClosed(String reason) {
            events.add("closed " + reason);
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onEnd() {
            events.add("end");
        }
    }
}
