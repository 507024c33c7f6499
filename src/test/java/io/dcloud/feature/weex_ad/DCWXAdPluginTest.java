/*
 * Checks that DCWXAdPlugin registers the ad components with the weex engine and that each
 * component reaches the ad feature of its host. setUp configures a single ad under adpid cp, pairs
 * a WXSDKInstance with the TestHost in WeexInstanceMgr, puts the instance's container view on
 * screen, and only then calls initPlugin. Components are built through WXSDKEngine.createComponent
 * and driven by setting properties. Results show up as entries in AdFlowFeatureImpl's map, as
 * fragments in the activity, and as events fired on the instance.
 */
package io.dcloud.feature.weex_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.ad.AdFlowFeatureImpl;
import io.dcloud.feature.ad.TestHost;
import io.dcloud.feature.ad.content.AdContentPageComponent;
import io.dcloud.feature.ad.drama.AdDramaPageComponent;
import io.dcloud.feature.ad.draw.DCAdDraw;
import io.dcloud.feature.weex.WeexInstanceMgr;
import io.dcloud.sdk.core.AdConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DCWXAdPluginTest {
    private TestHost host;
    private WXSDKInstance instance;

    @Before
    public void setUp() throws Exception {
        // The single "cp" entry serves both the content-page test and the drama test.
        AdConfig.set(new JSONObject("{\"cp\":[{\"provider\":\"ks\",\"appId\":\"90010\",\"slotId\":\"9001\",\"type\":16}]}"));
        host = new TestHost("__UNI__W");
        instance = new WXSDKInstance(host.activity);
        // The instance is paired with the host before any component is created.
        WeexInstanceMgr.self().putWebview(instance, host);
        host.activity.setContentView(instance.getContainerView());
        // initPlugin runs after the instance is in place, so every createComponent below finds its
        // registration.
        DCWXAdPlugin.initPlugin(host.activity);
    }

    @Test
    public void adComponentsLookTheirAdUpThroughTheFeature() throws Exception {
        // Disposing clears this appid's entry from the feature's map, so the checks that follow
        // see only the lookup each component makes.
        host.feature.dispose(null);
        // Data with an __id makes the component look the ad up, which creates the appid's entry in
        // the map.
        WXSDKEngine.createComponent(instance, "u-ad", null, null).setProperty("data", "{\"__id\":\"12\"}");
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__W"));
        host.feature.dispose(null);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // The content root's children are counted before the empty component adds its wrapper.
        int parked = content.getChildCount();
        WXComponent empty = WXSDKEngine.createComponent(instance, "u-ad", null, null);
        // Data without an __id does no lookup, so the map stays without __UNI__W.
        empty.setProperty("data", "{}");
        assertFalse(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__W"));
        // Its wrapper, parked under the content root with no ad, goes when the component does.
        assertEquals(parked + 1, content.getChildCount());
        empty.destroy();
        assertEquals(parked, content.getChildCount());
        // The draw component makes the same lookup for its own __id.
        WXSDKEngine.createComponent(instance, "u-ad-draw", null, null).setProperty("data", "{\"__id\":\"13\"}");
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("__UNI__W"));
        // The runtime's own manager knows the two under their short names.
        assertSame(DCWXAd.class, WeexInstanceMgr.self().getComponentByName("ad"));
        assertSame(DCAdDraw.class, WeexInstanceMgr.self().getComponentByName("ad-draw"));
    }

    @Test
    public void contentPageComponentShowsThePageAndFiresItsEvents() throws Exception {
        assertSame(AdContentPageComponent.class, WeexInstanceMgr.self().getComponentByName("ad-content-page"));
        WXComponent page = WXSDKEngine.createComponent(instance, "ad-content-page", null, null);
        // Setting adpid alone starts the page. After idling, one fragment has been added and load
        // and start have fired.
        page.setProperty("adpid", "cp");
        TestHost.idle();
        assertEquals(1, host.activity.getSupportFragmentManager().getFragments().size());
        assertTrue(events().contains("load"));
        assertTrue(events().contains("start"));
        // hide hides the fragment but leaves it in the fragment manager.
        page.invokeMethod("hide");
        TestHost.idle();
        assertTrue(host.activity.getSupportFragmentManager().getFragments().get(0).isHidden());
        // With an empty adpid, the last event fired carries detail code -5001.
        WXSDKEngine.createComponent(instance, "ad-content-page", null, null).setProperty("adpid", "");
        TestHost.idle();
        assertEquals(-5001, detail(instance.getFiredEvents().size() - 1).get("code"));
    }

    @Test
    public void dramaComponentOpensTheDramaWithItsProps() throws Exception {
        assertSame(AdDramaPageComponent.class, WeexInstanceMgr.self().getComponentByName("ad-drama"));
        WXComponent drama = WXSDKEngine.createComponent(instance, "ad-drama", null, null);
        Map<String, Object> props = new HashMap<>();
        props.put("adpid", "cp");
        // The props arrive in one updateProperties call, with dramaId and free as ints.
        props.put("dramaId", 4);
        props.put("free", 3);
        drama.updateProperties(props);
        TestHost.idle();
        assertEquals(1, host.activity.getSupportFragmentManager().getFragments().size());
        assertTrue(events(), events().contains("load"));
        assertTrue(events().contains("play"));
        // With no dramaId, the last event's detail message names the missing prop.
        WXSDKEngine.createComponent(instance, "ad-drama", null, null).setProperty("adpid", "cp");
        TestHost.idle();
        assertEquals("dramaId is required", detail(instance.getFiredEvents().size() - 1).get("message"));
    }

    private String events() {
        return instance.getFiredEvents().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> detail(int index) {
        // Each fired event holds its payload under params.detail, and the cast expects a map
        // there.
        return (Map<String, Object>) instance.getFiredEvents().get(index).params.get("detail");
    }
}
