/*
 * Exercises AdKsHandler under Robolectric, from setAdData and pullAds through the splash view and
 * its close callback. setUp sets Build.CPU_ABI to arm64-v8a and stores the ks media key in the
 * handler's bundle before any pull. The pull and show helpers idle the looper, so the listener and
 * the view's callbacks have run before the asserts. Pull outcomes and splash closes share one
 * answers list in call order, so each test checks the whole sequence as a single string.
 */
package io.dcloud.feature.ad.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ks splash handler through the splash flow: setAdData, pullAds, onCreateSplash, close. */
@RunWith(RobolectricTestRunner.class)
public class AdKsHandlerTest {
    private TestHost host;
    private final List<String> answers = new ArrayList<>();
    /**
     * A fail entry carries the result's code and msg, for example "fail 40003 no ad". optString
     * gives an empty msg when none is set, which yields "fail -9999 " with a trailing space.
     */
    private final ADBaseHandler.OnAdsRequestListener listener = new ADBaseHandler.OnAdsRequestListener() {
        @Override
        public void success(ADBaseHandler handler) {
            answers.add("success");
        }

        @Override
        public void fail(ADBaseHandler handler) {
            answers.add("fail " + handler.getResult().optInt("code") + " " + handler.getResult().optString("msg"));
        }
    };

    @Before
    public void setUp() {
        // CPU_ABI is a static final field of Build, so it is overwritten by reflection before each
        // test builds its host.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        host = new TestHost("__UNI__KSH");
        SP.setsBundleData(host.activity, "_adio.dcloud.feature.ad.dcloud.ADHandler", "appkey_ks", "ks_media");
    }

    private AdKsHandler pull(String slotId) {
        AdKsHandler handler = new AdKsHandler();
        // The adpid is built from the slot id, so each pull within one test uses its own key.
        handler.setAdData("ks_splash_" + slotId, slotId);
        handler.pullAds(host.activity, "__UNI__KSH", listener);
        TestHost.idle();
        return handler;
    }

    /** The splash view of a loaded handler, shown in the activity; closes are counted in answers. */
    private ADKsSplashView show(AdKsHandler handler) {
        // The close callback only records its type and args and returns null.
        ADKsSplashView view = (ADKsSplashView) handler.onCreateSplash(host.activity, "__UNI__KSH", (type, args) -> {
            answers.add("closed " + type + " " + args);
            return null;
        });
        host.activity.setContentView(view);
        TestHost.idle();
        return view;
    }

    @Test
    public void pullShowsReportsAndClosesTheSplash() throws Exception {
        AdKsHandler handler = pull("1300");
        assertEquals("[success]", answers.toString());
        JSONObject result = handler.getResult();
        assertEquals("ks_media", result.getString("mediaId"));
        assertEquals("1300", result.getString("slotId"));
        assertEquals(1, result.getInt("status"));

        ADKsSplashView view = show(handler);
        View ad = view.getImgContainer().getChildAt(0);
        ad.performClick();
        // Five seconds let the clicked ad run out. The ad is removed from the container and the
        // close callback runs once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[success, closed 1 __UNI__KSH]", answers.toString());
        assertEquals(0, view.getImgContainer().getChildCount());
        // Once the ad has closed, onSplashClose returns false.
        assertFalse(handler.onSplashClose(view));

        List<String> reports = new ArrayList<>();
        // Two reports for slot 1300, formatted as tid:action:mediaId, are expected to read 75:40
        // and then 75:41.
        for (JSONObject r : TestHost.reports("slotId", "1300", 2)) {
            reports.add(r.getString("tid") + ":" + r.getInt("action") + ":" + r.getString("mediaId"));
        }
        assertEquals("[75:40:ks_media, 75:41:ks_media]", reports.toString());
    }

    @Test
    public void badSlotIdsFailAndEmptySlotGetsTheSdkNoAd() {
        // Empty and non-numeric slot ids fail with -9999 and no msg. "-7" gets past that check and
        // comes back as 40003 "no ad".
        pull("");
        pull("abc");
        AdKsHandler noAd = pull("-7");
        assertEquals("[fail -9999 , fail -9999 , fail 40003 no ad]", answers.toString());
        // A handler whose pull failed builds no splash view.
        assertNull(noAd.onCreateSplash(host.activity, "__UNI__KSH", null));
    }

    @Test
    public void skipAndShowErrorCloseTheSplash() {
        // Child 1 of the ad's view group is clicked, and that closes the splash at once with no
        // time passing.
        ADKsSplashView skipped = show(pull("1301"));
        ((ViewGroup) skipped.getImgContainer().getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[success, closed 1 __UNI__KSH]", answers.toString());

        AdKsHandler late = pull("1302");
        // Thirty-one minutes pass between load and show. Showing the stale ad fails, yet the close
        // callback still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        show(late);
        assertEquals("an expired ad fails to show and closes", "[success, closed 1 __UNI__KSH, success, closed 1 __UNI__KSH]", answers.toString());
    }
}
