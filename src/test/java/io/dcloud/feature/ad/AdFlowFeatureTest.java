/*
 * Robolectric tests that drive AdFlowFeatureImpl the way a page does: each test calls
 * TestHost.exec with an action name and string arguments, then checks the string that exec returns
 * or the scripts the feature evaluated in the page. setUp installs an AdConfig and builds a new
 * host before every test, and tearDown disposes the feature afterwards. The tests cover privacy
 * and personalised-ad settings, the lazy init config, error reporting for rewarded video,
 * interstitial sound, getAds and getProviders, the lifecycle of a created ad view, the splash
 * setting, and per-app disposal.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.ad.utils.AdUtils;
import io.dcloud.sdk.core.AdConfig;
import io.dcloud.sdk.core.DCloudAOLManager;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFlowFeatureTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The config is set before the host is built. Its only slot entry is under "cp", so the
        // adpids "" and "none" used below have no entry.
        AdConfig.set(new JSONObject("{\"cp\":[{\"provider\":\"ks\",\"appId\":\"90010\",\"slotId\":\"9001\",\"type\":16}]}"));
        host = new TestHost("__UNI__A");
    }

    @After
    public void tearDown() {
        // Called with null after each test, unlike the per-app dispose calls in
        // disposeDropsTheAppsManager.
        host.feature.dispose(null);
    }

    @Test
    public void privacyAndPersonalizedAdAreReadBack() {
        host.exec("setPrivacyConfig", "{\"canUseLocation\":false}");
        assertFalse(DCloudAOLManager.getPrivacyConfig(host.activity).isCanUseLocation());
        host.exec("setPersonalizedAd", "false");
        assertEquals("false", host.exec("getPersonalizedAd"));
        assertFalse(AdUtils.isPersonalAdEnable(host.activity));
        // An empty value leaves the stored false in place, and the uppercase TRUE is read back as
        // lowercase "true".
        host.exec("setPersonalizedAd", "");
        assertEquals("false", host.exec("getPersonalizedAd"));
        host.exec("setPersonalizedAd", "TRUE");
        assertEquals("true", host.exec("getPersonalizedAd"));
    }

    @Test
    public void lazyInitTakesTheAdIdFromTheChannel() throws Exception {
        // Clearing the static initConfig by reflection makes the next exec build it again from
        // BaseInfo. In the channel "store|1|AD7", the third field AD7 becomes the ad id.
        Field initConfig = DCloudAOLManager.class.getDeclaredField("initConfig");
        initConfig.setAccessible(true);
        initConfig.set(null, null);
        BaseInfo.sChannel = "store|1|AD7";
        BaseInfo.sDefaultBootApp = "__UNI__BOOT";
        host.exec("getPersonalizedAd");
        assertEquals("AD7", DCloudAOLManager.getInitConfig().getAdId());
        assertEquals("__UNI__BOOT", DCloudAOLManager.getInitConfig().getAppId());
        // An explicit init replaces the ad id that was taken from the channel with AD9.
        ADInitManager.getInstance().init(host.activity, "__UNI__X", "AD9");
        assertEquals("AD9", DCloudAOLManager.getInitConfig().getAdId());
    }

    @Test
    public void rewardedVideoReportsItsErrorsAsEvents() {
        host.exec("RewardedVideoAd", "r1", "{}", "cb1");
        host.exec("load", "r1");
        // Options without an adpid give an error event with code -5001 on cb1. The regex expects
        // status 1 and the true flag that event callbacks carry.
        assertTrue(host.last(), host.last().matches("__nativeCallback\\(\"cb1\",1,true,\\{\"evt\":\"error\",\"args\":\\{\"code\":-5001,.*"));

        host.exec("RewardedVideoAd", "r2", "{\"adpid\":\"none\",\"__type\":\"fullScreenVideo\"}", "cb2");
        host.exec("load", "r2");
        host.exec("load", "r2");
        // This reads the raw list, with no idle. The newest script is the repeated load's -5009,
        // while the first load's -5002 for the unknown adpid "none" still waits on the main looper
        // and only arrives after last() idles it.
        assertTrue(host.scripts.get(host.scripts.size() - 1).contains("\"code\":-5009"));
        assertTrue(host.last().contains("\"code\":-5002"));
        host.exec("show", "r2");
        // A show after the failed load reports code -5006.
        assertTrue(host.last().contains("\"code\":-5006"));
        host.exec("destroy", "r2");
        // After destroy the provider reads back as a JSON empty string.
        assertEquals("\"\"", host.exec("getProvider", "r2"));
        // Unknown ids, and shows before any load, report nothing and do not throw.
        host.exec("load", "r9");
        host.exec("RewardedVideoAd", "r3", "{\"adpid\":\"none\"}", "cb3");
        host.exec("show", "r3");
        host.exec("RewardedVideoAd", "r4", "{\"adpid\":\"none\",\"__type\":\"InterstitialAd\"}", "cb4");
        host.exec("show", "r4");
        assertFalse(host.last().contains("cb3") || host.last().contains("cb4"));
    }

    @Test
    public void interstitialSoundFollowsTheMutedFlag() throws Exception {
        JSONObject options = new JSONObject().put("video-muted", true);
        assertFalse(new VideoAOL("InterstitialAd", "i", options, host.activity, "c").slot.isVideoSoundEnable());
        options.put("video-muted", false);
        // The slot's sound flag is the inverse of video-muted: true gives no sound and false gives
        // sound.
        assertTrue(new VideoAOL("InterstitialAd", "i", options, host.activity, "c").slot.isVideoSoundEnable());
    }

    @Test
    public void getAdsReportsErrorsOnTheErrorChannel() {
        host.exec("getAds", "f1", "{\"adpid\":\"\"}");
        // Unlike the rewarded video events, getAds reports on status 2 with the false flag, and
        // its code is a quoted string.
        assertTrue(host.last().startsWith("__nativeCallback(\"f1\",2,false,{\"code\":\"-5001\""));
        host.exec("getAds", "f2", "{\"adpid\":\"none\",\"_t_\":\"draw_flow\"}");
        assertTrue(host.last(), host.last().startsWith("__nativeCallback(\"f2\",2,false,{\"code\":\"-5002\""));
        assertEquals("[]", host.exec("getProviders", "p1"));
        // Unknown ids give an empty JSON array for providers and "0" for the measured height.
        assertEquals("0", host.exec("measureAdHeight"));
    }

    @Test
    public void createdAdViewIsKeptShownAndClosed() {
        host.exec("createAdView", "uniAd", "v1", "{\"width\":\"100px\",\"height\":\"50px\"}", "UniAdView");
        host.exec("createAdView", "other", "v2", "{}", "nativeView");
        Object view = host.feature.doForFeature("getNativeView", new Object[]{host, "v1"});
        assertTrue(view instanceof AOLFlowView);
        // Only the "UniAdView" type is kept as an AOLFlowView, so the "nativeView" type leaves
        // nothing to look up.
        assertNull(host.feature.doForFeature("getNativeView", new Object[]{host, "v2"}));
        // Binding to an id that has no ad does not stop the view from being shown next.
        host.exec("bind", "uniAd", "v1", "{\"__id\":\"missing\"}");
        host.exec("showView", "uniAd", "v1");
        assertEquals(View.VISIBLE, ((View) view).getVisibility());
        assertTrue(((View) view).getParent() != null);
        host.exec("close", "uniAd", "v1");
        // After close the view can no longer be looked up.
        assertNull(host.feature.doForFeature("getNativeView", new Object[]{host, "v1"}));
    }

    @Test
    public void splashSettingIsStoredAndReadBack() {
        host.exec("setSplashAd", "False", "s1");
        // "False" is accepted in any case and answered at once, with the result in single quotes.
        assertEquals("__nativeCallback(\"s1\",1,false,{'result':'false'});", host.last());
        assertEquals("false", host.exec("getSplashAd"));
        host.exec("setSplashAd", "maybe", "s2");
        // A value that is neither true nor false gets no callback.
        assertFalse(host.last().contains("s2"));
        host.exec("setSplashAd", "true", "s3");
        assertEquals("true", host.exec("getSplashAd"));
    }

    @Test
    public void disposeDropsTheAppsManager() {
        host.exec("getPersonalizedAd");
        // Any exec creates the manager for the host's app id.
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__A"));
        host.feature.dispose("other");
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__A"));
        host.feature.dispose("__UNI__A");
        assertFalse(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__A"));
        // showSplash returns null for a new app id, yet it still creates that app's manager.
        assertNull(host.feature.doForFeature("showSplash", new Object[]{"__UNI__B"}));
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__B"));
        assertNull(host.feature.doForFeature("getNativeBitmap", new String[]{"__UNI__B", "bmp"}));
        assertNull(host.feature.doForFeature("getFeedAd", new Object[]{host, "1"}));
        assertNull(host.feature.doForFeature("getDrawAd", new Object[]{host, "1"}));
    }
}
