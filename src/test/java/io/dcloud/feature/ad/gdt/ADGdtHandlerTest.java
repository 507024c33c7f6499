/*
 * Drives ADGdtHandler under Robolectric through a whole splash cycle: setAdData, then pullAds with
 * a listener that records success or fail, then onCreateSplash with a close callback, then
 * onSplashClose. Before each test, setUp resets the GDTAdInitManager singleton and stores the gdt
 * app key in the shared bundle, and the pull hands that key back as mediaId. The main looper runs
 * only when a test idles it, so the ad's timers and the close callback fire only when time is let
 * pass. Reports are read back through TestHost.
 */
package io.dcloud.feature.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.setting.GlobalSetting;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;
import io.dcloud.sdk.core.DCloudAOLManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gdt splash handler through the runtime's splash flow: pull, splash view, close. */
@RunWith(RobolectricTestRunner.class)
public class ADGdtHandlerTest {
    /**
     * Name of the SP bundle the handler reads its keys from (appkey_gdt, img, appid) and writes
     * its show count to.
     */
    private static final String BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ADGdtHandler handler = new ADGdtHandler();
    /**
     * Gets "success" or "fail" from the pull listener, one entry per answer.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Gets "type appid" each time the splash's close callback runs, so an empty list means the
     * splash is still open.
     */
    private final List<String> closed = new ArrayList<>();
    private final ICallBack callback = (type, appid) -> closed.add(type + " " + appid);
    private final ADBaseHandler.OnAdsRequestListener listener = TestHost.answers(answers);

    @Before
    public void setUp() throws Exception {
        // The init manager is a process-wide singleton: each test starts with a fresh one.
        Field manager = GDTAdInitManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // The pull reads this key, and the first test gets it back as mediaId "1101".
        SP.setsBundleData(activity, BUNDLE, "appkey_gdt", "1101");
    }

    @Test
    public void pulledAdShowsInTheSplashAndClosesWhenItsCountdownEnds() throws Exception {
        // Personal ads are turned off before the pull, and the test expects GlobalSetting to
        // report personalized state 1 afterwards.
        DCloudAOLManager.setPersonalAd(activity, false);
        handler.setAdData("gdt_s", "s-slot");
        handler.pullAds(activity, "__UNI__S", listener);
        // Runs any pull work posted to the main looper before the listener's answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("success"), answers);
        assertEquals("1101", handler.getResult().getString("mediaId"));
        assertEquals(1, GlobalSetting.getPersonalizedState());

        AdGdtSplashView view = (AdGdtSplashView) handler.onCreateSplash(activity, "__UNI__S", callback);
        activity.setContentView(view);
        // Ten milliseconds are enough for the attached splash view to start showing the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(view.mIsAdViewShow);
        view.mSplashViewContainer.getChildAt(0).performClick();
        // The app is ready while the ad shows: the splash waits for the ad's end.
        assertTrue(handler.onSplashClose(view));
        assertTrue(closed.isEmpty());
        // Running SplashAD.SHOW_MILLIS ends the ad's countdown. That runs the close callback once
        // with type 1 and the appid, and sets the show count under showcount_gdt_s_gdt to "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAD.SHOW_MILLIS));
        assertEquals(Collections.singletonList("1 __UNI__S"), closed);
        assertEquals("1", SP.getBundleData(activity, BUNDLE, "showcount_gdt_s_gdt"));
        // Waits for two reports with slotId s-slot, which arrive in order: action 40, then action
        // 41.
        List<JSONObject> reports = TestHost.reports("slotId", "s-slot", 2);
        assertEquals(40, reports.get(0).getInt("action"));
        assertEquals(41, reports.get(1).getInt("action"));
    }

    @Test
    public void pullWithoutSlotIdFailsAndTheSplashWithTheConfiguredImageClosesAtOnce() throws Exception {
        // A real 8x8 PNG in the cache directory becomes the configured splash image, read through
        // the bundle key img.
        File image = new File(activity.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SP.setsBundleData(activity, BUNDLE, "img", image.getAbsolutePath());
        SP.setsBundleData(activity, BUNDLE, "appid", "__UNI__BOOT");
        // An empty slot id makes the pull fail with code -9999 with no looper idle, so the answer
        // comes synchronously.
        handler.setAdData("gdt_s2", "");
        handler.pullAds(activity, "__UNI__BOOT", listener);
        assertEquals(Collections.singletonList("fail"), answers);
        assertEquals(-9999, handler.getResult().getInt("code"));

        // The appid passed here is empty, yet the close below reports __UNI__BOOT, the appid
        // stored in the bundle.
        View view = handler.onCreateSplash(activity, "", callback);
        ImageView single = view.findViewById(activity.getResources().getIdentifier("ad_dcloud_icon_single", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, single.getVisibility());
        // No ad is loaded, so onSplashClose returns true and the callback has already run by the
        // time it returns.
        assertTrue(handler.onSplashClose(view));
        assertEquals(Collections.singletonList("1 __UNI__BOOT"), closed);
    }

    @Test
    public void splashClosesOnAppReadyWhenNoAdShowed4500msAfterThePull() {
        handler.setAdData("gdt_s3", "s3-slot");
        handler.pullAds(activity, "__UNI__T", listener);
        // The looper is not idled, so no ad has shown when the app becomes ready.
        View view = handler.onCreateSplash(activity, "__UNI__T", callback);
        // Less than 4500 ms after the pull, with no ad shown, onSplashClose leaves the splash
        // open.
        handler.onSplashClose(view);
        assertTrue(closed.isEmpty());
        // As if the pull had begun 4500 ms ago (the clock of the project's code is not Robolectric's).
        handler.sPullBeginTime -= 4500;
        // After the shift, the elapsed time is at least 4500 ms (a pull at t is now seen from
        // t+4500 or later), so this call closes the splash.
        handler.onSplashClose(view);
        assertEquals(Collections.singletonList("1 __UNI__T"), closed);
    }
}
