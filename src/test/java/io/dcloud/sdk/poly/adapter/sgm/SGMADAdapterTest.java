/*
 * Robolectric tests that drive the sgm ad adapter from the outside, in two ways. Most tests send
 * bridge commands through host.exec and read back the scripts the host records, where host.last()
 * is the newest one. Others get loader objects from host.load and record their callbacks with
 * TestHost.recorder. setUp installs the ad config and a fresh host before each test, and tearDown
 * disposes the feature so state does not carry over. TestHost.idle() is called after each
 * asynchronous load or show, before its results are checked.
 */
package io.dcloud.sdk.poly.adapter.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.FrameLayout;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAds;

import io.dcloud.feature.ad.TestHost;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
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
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SGMADAdapterTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The config has five adpids: reward (type 9), interstitial (type 15), one with an empty
        // slot id for the no-ad path, one with a second app id, and two bidding splash slots (type
        // 1) that compete with each other.
        AdConfig.set(new JSONObject("{"
                + "\"sgmRew\":[" + entry("1001", "ab12", "sgm-rew", 9) + "],"
                + "\"sgmInt\":[" + entry("1001", "ab12", "sgm-int", 15) + "],"
                + "\"sgmNoAd\":[" + entry("1001", "ab12", "", 9) + "],"
                + "\"sgmOther\":[" + entry("1009", "ef56", "sgm-r", 9) + "],"
                + "\"sgmSplash\":[{\"provider\":\"sgm\",\"appId\":\"1001\",\"appKey\":\"ab12\",\"slotId\":\"sgm-splash-1\",\"type\":1,\"bidding\":true},"
                + "{\"provider\":\"sgm\",\"appId\":\"1001\",\"appKey\":\"ab12\",\"slotId\":\"sgm-sp\",\"type\":1,\"bidding\":true}]}"));
        host = new TestHost("__UNI__SGM");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    /**
     * Values are pasted into the JSON without escaping, so they must not contain quotes or
     * backslashes; entries built here carry no bidding flag.
     */
    private static String entry(String appId, String appKey, String slotId, int type) {
        return "{\"provider\":\"sgm\",\"appId\":\"" + appId + "\",\"appKey\":\"" + appKey + "\",\"slotId\":\"" + slotId + "\",\"type\":" + type + "}";
    }

    /** Loads the adpid as the given ad type and returns the load event. */
    private String load(String id, String adpid, String type) {
        // The same creation command serves every ad kind, and __type picks the kind; the callback
        // name is "cb_" plus the id, so each id needs its own callback.
        host.exec("RewardedVideoAd", id, "{\"adpid\":\"" + adpid + "\",\"__type\":\"" + type + "\"}", "cb_" + id);
        host.exec("load", id);
        return host.last();
    }

    @Test
    public void rewardVideoPlaysToRewardAndClose() {
        assertTrue(load("r1", "sgmRew", "rewardedVideo").contains("'evt':'load'"));
        assertEquals("sgm", host.exec("getProvider", "r1").replace("\"", ""));
        // Counting the scripts before show lets the sublist hold only what show produced: exactly
        // a verify event, then a close event.
        int before = host.scripts.size();
        host.exec("show", "r1");
        host.last();
        List<String> shown = host.scripts.subList(before, host.scripts.size());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("'evt':'verify','args':{\"provider\":\"china\"}"));
        assertTrue(shown.get(1), shown.get(1).contains("'evt':'close','args':{\"isEnded\":true"));
    }

    @Test
    public void rewardVideoEndReachesTheCoreAfterTheReward() {
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        // Type 9 matches the reward entries; the second list is not inspected in this test.
        host.load("sgmRew", 9, loaded, new ArrayList<>());
        TestHost.idle();
        List<String> events = new ArrayList<>();
        loaded.get(0).setVideoAdCallback(TestHost.recorder(events));
        ((SGMRewardAOL) loaded.get(0)).show(host.activity);
        TestHost.idle();
        // The order matters: the end event reaches the callback after show and before close.
        assertEquals("[show, end, close]", events.toString());
    }

    @Test
    public void interstitialShowsOnceAndCloses() {
        assertTrue(load("i1", "sgmInt", "InterstitialAd").contains("'evt':'load'"));
        host.exec("show", "i1");
        assertTrue(host.last(), host.last().contains("'evt':'close','args':{\"isEnded\":true"));
        // An ad shows once.
        host.exec("show", "i1");
        // The interstitial was already shown once, so showing it again yields -5006 instead of a
        // second display.
        assertTrue(host.last(), host.last().contains("\"code\":-5006"));
    }

    @Test
    public void noAdErrorReachesJsWithTheSdkCodeAndMessage() {
        String error = load("n1", "sgmNoAd", "rewardedVideo");
        // The slot id is empty, so the SDK error 600100 comes back wrapped in code -5005, and its
        // message quotes the empty placement as \"\".
        assertTrue(error, error.contains("{\"evt\":\"error\",\"args\":{\"code\":-5005,"));
        assertTrue(error, error.contains("{\"provider\":\"sgm\",\"code\":600100,\"message\":\"no ad for placement \\\"\\\"\"}"));
    }

    @Test
    public void initRunsOnceForAllAppIds() {
        assertTrue(load("o1", "sgmRew", "rewardedVideo").contains("'evt':'load'"));
        // The app id is recorded after the first load; it still holds after a load for app id
        // 1009, which shows that no second init took place.
        String appId = WindAds.sharedAds().getOptions().getAppId();
        // Once the SDK is set up, another app id loads without a new init.
        assertTrue(load("o2", "sgmOther", "rewardedVideo").contains("'evt':'load'"));
        assertEquals(appId, WindAds.sharedAds().getOptions().getAppId());
    }

    @Test
    public void personalAdAndPrivacyReachTheSdk() {
        load("p1", "sgmRew", "rewardedVideo");
        host.exec("setPersonalizedAd", "false");
        assertFalse(WindAds.sharedAds().isPersonalizedAdvertisingOn());
        host.exec("setPersonalizedAd", "true");
        assertTrue(WindAds.sharedAds().isPersonalizedAdvertisingOn());
        host.exec("setPrivacyConfig", "{\"canUseLocation\":false,\"adult\":false,\"canUseSensor\":false,\"canGetOAID\":false}");
        assertFalse(WindAds.sharedAds().isAdult());
        assertFalse(WindAds.sharedAds().isSensorStatus());
        assertFalse(SGMInit.getInstance().customController.isCanUseLocation());
        assertFalse(SGMInit.getInstance().customController.isCanUseOaid());
        // App-list use stays allowed because the privacy JSON leaves it out; only the keys it
        // names are turned off.
        assertTrue(SGMInit.getInstance().customController.isCanUseAppList());
        host.exec("setPrivacyConfig", "{}");
        // An empty privacy config puts the adult and location settings back to true.
        assertTrue(WindAds.sharedAds().isAdult());
        assertTrue(SGMInit.getInstance().customController.isCanUseLocation());
    }

    @Test
    public void splashBiddingShowInAndClose() {
        List<DCBaseAOLLoader> loaded = new ArrayList<>();
        host.load("sgmSplash", 1, loaded, new ArrayList<>());
        TestHost.idle();
        SGMSplashAOL winner = (SGMSplashAOL) loaded.get(0);
        // "sgm-splash-1" (12 chars) bids 1200.5, "sgm-sp" 600.5; the prices are cut to whole numbers.
        assertEquals("sgm-splash-1", winner.getSlotId());
        assertEquals(1200, winner.getBiddingECPM());
        // The winner's win notice reports the loser's 600 as the highest losing price.
        assertEquals(600, winner.splashAd.getWinInfo().get("HIGHEST_LOSS_PRICE"));

        List<String> events = new ArrayList<>();
        winner.setVideoAdCallback(TestHost.recorder(events));
        FrameLayout container = new FrameLayout(host.activity);
        winner.showIn(container);
        assertEquals(1200, winner.splashAd.getBidEcpm());
        TestHost.idle();
        ((FrameLayout) container.getChildAt(0)).getChildAt(0).performClick();
        // Advancing the main looper by the display time lets the splash close by itself and empty
        // the container.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WindSplashAD.DISPLAY_MS));
        assertEquals("[show, click, close]", events.toString());
        assertEquals(0, container.getChildCount());
        // A splash that was already shown gives showError -5008, and a null container gives -5014;
        // neither adds a show event.
        winner.showIn(container);
        winner.showIn(null);
        assertEquals("[show, click, close, showError -5008, showError -5014]", events.toString());
    }

    @Test
    public void splashLoserGetsTheLossNotice() {
        // The loser of the bidding above, loaded on its own through the adapter as the core does.
        DCloudAOLSlot slot = new DCloudAOLSlot.Builder().adpid("x").build();
        // forProvider on index 1 picks the "sgm-sp" entry as a type-1 ad, as the core would for
        // the losing slot.
        SGMSplashAOL loser = (SGMSplashAOL) new SGMADAdapter().getAd(host.activity,
                slot.forProvider(AdConfig.providers("sgmSplash").get(1), 1));
        loser.init("1001", "ab12");
        loser.load(null);
        TestHost.idle();
        // The arguments are 1200, the winning price, then 600, then reason 2; the assertions
        // expect reason 2 to map to the low-price loss code, with 1200 as the auction price and
        // "10001" as the network id.
        loser.biddingFail(1200, 600, 2);
        assertEquals(WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode(), loser.splashAd.getLossInfo().get("LOSS_REASON"));
        assertEquals(1200, loser.splashAd.getLossInfo().get("AUCTION_PRICE"));
        assertEquals("10001", loser.splashAd.getLossInfo().get("ADN_ID"));
    }
}
