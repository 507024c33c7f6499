/*
 * Drives ADBdHandler in the order a splash framework uses it: setAdData with a type and a slot id,
 * pullAds with a listener that records "success" or "fail", getResult, onCreateSplash and
 * onSplashClose. The test checks the handler's answers, the statistics reports gathered by
 * TestHost.reports, and when the close callback runs.
 */
package io.dcloud.feature.ad.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bd splash handler driven as the runtime's splash framework drives it. */
@RunWith(RobolectricTestRunner.class)
public class ADBdHandlerTest {
    /**
     * A new host and answer list are built for each test.
     */
    private final TestHost host = new TestHost("__UNI__BDS");
    private final List<String> answers = new ArrayList<>();
    private final ADBaseHandler.OnAdsRequestListener listener = TestHost.answers(answers);

    /**
     * Returns the first view whose text matches; it throws when no view matches.
     */
    private static View find(View root, String text, int flag) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, flag);
        return views.get(0);
    }

    @Test
    public void pullWithoutSlotIdFailsAtOnce() throws Exception {
        ADBdHandler handler = new ADBdHandler();
        handler.setAdData("spl", "");
        handler.pullAds(host.activity, "__UNI__BDS", listener);
        // With an empty slot id the failure is reported at once, before the looper runs.
        assertEquals("[fail]", answers.toString());
        assertEquals(-9999, handler.getResult().getInt("code"));
        assertEquals(null, handler.onCreateSplash(host.activity, "__UNI__BDS", (type, args) -> null));
    }

    @Test
    public void splashIsPulledShownClickedAndClosed() throws Exception {
        // Stores the app id in the handler's bundle; the close callback later carries
        // "__UNI__BDS".
        SP.setsBundleData(host.activity, "_adio.dcloud.feature.ad.dcloud.ADHandler", "appid", "__UNI__BDS");
        ADBdHandler handler = new ADBdHandler();
        handler.setAdData("spl", "8101");
        handler.pullAds(host.activity, "__UNI__BDS", listener);
        // The permissions are already granted during pullAds, before any idle.
        assertTrue("the pull grants the SDK's permissions", MobadsPermissionSettings.get("PermissionDeviceInfo"));
        TestHost.idle();
        // Success reaches the listener only after the main looper has run.
        assertEquals("[success]", answers.toString());
        JSONObject result = handler.getResult();
        assertEquals("bd", result.getString("tad"));
        assertEquals("8101", result.getString("slotId"));
        assertEquals("131", result.getString("tid"));

        List<Object> closed = new ArrayList<>();
        View view = handler.onCreateSplash(host.activity, "", (type, args) -> closed.add(type + " " + args));
        assertTrue(view instanceof ADBDSplashView);
        // A second call returns the same view instead of creating a new one.
        assertSame(view, handler.onCreateSplash(host.activity, "", (type, args) -> closed.add(type + " " + args)));
        host.activity.setContentView(view);
        TestHost.idle();
        // Attaching the view and idling yields the first report for the slot, with action 40.
        assertEquals(40, TestHost.reports("slotId", "8101", 1).get(0).getInt("action"));
        find(view, "bd ad 8101", View.FIND_VIEWS_WITH_TEXT).performClick();
        List<JSONObject> reports = TestHost.reports("slotId", "8101", 2);
        // reports sorts by action, so after the click the new report with action 41 comes second.
        assertEquals(41, reports.get(1).getInt("action"));
        assertEquals("131", reports.get(0).getString("tid"));
        assertEquals("131", reports.get(1).getString("tid"));
        // The app is ready while the ad still shows: the splash stays until the SDK dismisses it.
        assertFalse(handler.onSplashClose(view));
        assertEquals(0, closed.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After 5000 ms of looper time the close callback runs once, with type 1 and the app id,
        // and the image container is emptied.
        assertEquals("[1 __UNI__BDS]", closed.toString());
        assertEquals(0, ((ADBDSplashView) view).getImgContainer().getChildCount());
    }
}
