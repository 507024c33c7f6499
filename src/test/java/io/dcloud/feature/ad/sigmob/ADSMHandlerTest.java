/*
 * Tests ADSMHandler under Robolectric: a pull using the sgm app id and app key from the bundle,
 * the splash view built from it, and each way that view ends. pullAndShow checks that the listener
 * answers only after the main looper runs, then builds the splash, whose close callback adds
 * "closed <appid>" to the same answers list. Clicks go to the children of the ad's FrameLayout
 * inside the splash container. WindSplashAD.DISPLAY_MS is how long the looper must run for a shown
 * ad to end by itself.
 */
package io.dcloud.feature.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sigmob.windad.Splash.WindSplashAD;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ADSMHandlerTest {
    private static final String BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final ADBaseHandler.OnAdsRequestListener listener = TestHost.answers(answers);

    @Before
    public void setUp() {
        // appkey_sgm comes back as the result's mediaId and as SMADInitManager's app key.
        SP.setsBundleData(activity, BUNDLE, "appkey_sgm", "2001");
        SP.setsBundleData(activity, BUNDLE, "appkey_sgm_appkey", "cd34");
    }

    /** Pulls the slot, then builds the splash view; the view's callback adds "closed <appid>". */
    private ADSMHandler pullAndShow(String adpid, String appid) {
        ADSMHandler handler = new ADSMHandler();
        handler.setAdData(adpid, "sgm-splash");
        handler.pullAds(activity, appid, listener);
        // The pull gives no answer synchronously; it comes once idle(0) runs the tasks already
        // due.
        assertTrue(answers.isEmpty());
        idle(0);
        assertEquals("[success]", answers.toString());
        // The callback's args is the appid, so a close appears as "closed __UNI__SM1".
        handler.onCreateSplash(activity, appid, (type, args) -> answers.add("closed " + args));
        idle(0);
        return handler;
    }

    /**
     * idleFor runs each main-looper task due within ms; with 0, only tasks already due run.
     */
    private static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static FrameLayout adView(ADSMHandler handler) {
        // The ad view is the container's first child. Its child 0 is clicked as the ad and its
        // child 1 as skip.
        return (FrameLayout) handler.mSplashView.getImgContainer().getChildAt(0);
    }

    @Test
    public void pullShowClickAndClose() throws Exception {
        ADSMHandler handler = pullAndShow("smShow", "__UNI__SM1");
        JSONObject result = handler.getResult();
        assertEquals(1, result.getInt("status"));
        assertEquals("2001", result.getString("mediaId"));
        assertEquals("110", result.getString("tid"));
        assertEquals("2001", SMADInitManager.getInstance().getAppKey());

        // The click produces two reports for adpid smShow, action 40 then 41, and the second one
        // carries the slot id and appid.
        adView(handler).getChildAt(0).performClick();
        List<JSONObject> reports = TestHost.reports("adpid", "smShow", 2);
        assertEquals(40, reports.get(0).getInt("action"));
        assertEquals(41, reports.get(1).getInt("action"));
        assertEquals("sgm-splash", reports.get(1).getString("slotId"));
        assertEquals("__UNI__SM1", reports.get(1).getString("appid"));

        // The app is ready while the ad shows: the splash stays until the ad closes.
        assertFalse(handler.onSplashClose(handler.mSplashView));
        assertEquals("[success]", answers.toString());
        // After DISPLAY_MS the ad ends: the callback runs once and the container is emptied.
        idle(WindSplashAD.DISPLAY_MS);
        assertEquals("[success, closed __UNI__SM1]", answers.toString());
        assertEquals(0, handler.mSplashView.getImgContainer().getChildCount());
    }

    @Test
    public void skipFinishesTheSplash() {
        ADSMHandler handler = pullAndShow("smSkip", "__UNI__SM2");
        // Skip closes the splash at once. Running DISPLAY_MS afterwards adds no second close.
        adView(handler).getChildAt(1).performClick();
        assertEquals("[success, closed __UNI__SM2]", answers.toString());
        idle(WindSplashAD.DISPLAY_MS);
        assertEquals("[success, closed __UNI__SM2]", answers.toString());
    }

    @Test
    public void pullFailsWithoutActivityOrSlotId() throws Exception {
        ADSMHandler handler = new ADSMHandler();
        handler.setAdData("smFail", "sgm-splash");
        // The application context is not an Activity, so this pull fails and no splash view is
        // built.
        handler.pullAds(activity.getApplicationContext(), "__UNI__SM3", listener);
        assertNull(handler.onCreateSplash(activity, "__UNI__SM3", (type, args) -> null));

        // The same handler is reused with an empty slot id. It fails again and leaves code -9999
        // in the result.
        handler.setAdData("smFail", "");
        handler.pullAds(activity, "__UNI__SM3", listener);
        idle(0);
        assertEquals("[fail, fail]", answers.toString());
        assertEquals(-9999, handler.getResult().getInt("code"));
    }
}
