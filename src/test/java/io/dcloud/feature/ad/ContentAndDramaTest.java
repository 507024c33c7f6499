/*
 * Robolectric tests of the content page and drama actions, driven through TestHost with a config
 * whose only slot is the adpid "cp". A success is checked through its callback script and through
 * the fragments added to the activity's FragmentManager. An error is checked through the status-2
 * callback and its -5001 or -5002 code. Drama calls first register an id with DramaAd and then
 * name that id together with their own callback id.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.dcloud.sdk.core.AdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentAndDramaTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // Only "cp" has a slot, so a missing adpid gives -5001 and "none" gives -5002.
        AdConfig.set(new JSONObject("{\"cp\":[{\"provider\":\"ks\",\"appId\":\"90010\",\"slotId\":\"9001\",\"type\":16}]}"));
        host = new TestHost("__UNI__C");
    }

    @After
    public void tearDown() {
        host.feature.dispose(null);
    }

    @Test
    public void contentPageIsShownOverTheActivity() {
        host.exec("showContentPage", "{\"adpid\":\"cp\"}", "c1");
        assertEquals("__nativeCallback(\"c1\",1,false,\"\");", host.last());
        assertEquals(1, host.activity.getSupportFragmentManager().getFragments().size());
        // A successful show answers with an empty string and adds one fragment, which has reached
        // the resumed state.
        assertTrue(host.activity.getSupportFragmentManager().getFragments().get(0).isResumed());
    }

    @Test
    public void contentPageErrorsGoToTheErrorChannel() {
        host.exec("showContentPage", "{}", "c2");
        assertTrue(host.last().startsWith("__nativeCallback(\"c2\",2,false,{\"code\":-5001"));
        host.exec("showContentPage", "{\"adpid\":\"none\"}", "c3");
        assertTrue(host.last().startsWith("__nativeCallback(\"c3\",2,false,{\"code\":-5002"));
        // Neither failing call adds a fragment.
        assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void dramaActionsAnswerThroughTheService() throws Exception {
        // "events" is the callback that receives play and other events; the drama_* calls below
        // answer on their own ids.
        host.exec("DramaAd", "d", "{\"adpid\":\"cp\"}", "events");
        host.exec("drama_open", "d", "{\"dramaId\":\"3\",\"episode\":2,\"free\":5}", "o");
        // contains is used instead of last, because the play event can come after the "{}" answer.
        assertTrue(host.last(), host.scripts.contains("__nativeCallback(\"o\",1,false,{});"));
        assertEquals(1, host.activity.getSupportFragmentManager().getFragments().size());
        assertTrue(host.scripts.toString(), host.scripts.toString().contains("\"events\",1,true,{\"evt\":\"play\""));

        host.exec("drama_getInfo", "d", "{\"dramaIds\":[3,0,\"x\",5]}", "i");
        JSONObject info = result(host.last());
        // From [3,0,"x",5], the 0 and "x" entries are dropped, so the list has two items and 5
        // comes second.
        assertEquals(2, info.getJSONArray("list").length());
        assertEquals(5, info.getJSONArray("list").getJSONObject(1).getInt("id"));
        host.exec("drama_getHistoryList", "d", "{}", "h");
        // The drama opened above (id 3) heads the history list.
        assertEquals(3, result(host.last()).getJSONArray("list").getJSONObject(0).getInt("id"));
        host.exec("drama_getRecommendedList", "d", "{\"pageSize\":5}", "r");
        assertEquals(5, result(host.last()).getJSONArray("list").length());
        host.exec("drama_getCollectionList", "d", "", "col");
        assertEquals(0, result(host.last()).getJSONArray("list").length());
        host.exec("drama_search", "d", "{\"searchWord\":\"drama 7\",\"isFuzzy\":false}", "s");
        assertEquals(7, result(host.last()).getJSONArray("list").getJSONObject(0).getInt("id"));
        host.exec("drama_getList", "d", "{\"page\":2,\"pageSize\":10,\"order\":\"hot\"}", "l");
        // Page 2 with size 10 starts at id 11, that is (2 - 1) * 10 + 1.
        assertEquals(11, result(host.last()).getJSONArray("list").getJSONObject(0).getInt("id"));
        host.exec("drama_getList", "d", "", "l0");
        assertEquals(20, result(host.last()).getInt("pageSize"));
        // With no arguments, getList falls back to pageSize 20 and order "default".
        assertEquals("default", result(host.last()).getString("order"));

        host.exec("drama_destroy", "d");
        TestHost.idle();
        // The fragment is removed only once the looper has run; a second destroy of the same id
        // must not throw.
        assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
        host.exec("drama_destroy", "d");
    }

    @Test
    public void dramaActionsCheckTheirInput() {
        host.exec("DramaAd", "e", "{}", "ev");
        assertTrue(host.last().startsWith("__nativeCallback(\"ev\",2,false,{\"code\":-5001"));
        host.exec("DramaAd", "e", "", "ev0");
        assertTrue(host.last().startsWith("__nativeCallback(\"ev0\",2,false,{\"code\":-5001"));
        host.exec("drama_getList", "e", "{}", "u");
        // An id whose DramaAd call failed cannot serve getList.
        assertTrue(host.last().startsWith("__nativeCallback(\"u\",2,false,{\"code\":-5001"));
        host.exec("DramaAd", "e", "{\"adpid\":\"cp\"}", "ev");
        host.exec("drama_open", "e", "{\"dramaId\":-1}", "o");
        assertTrue(host.last().contains("-5001,\"message\":\"dramaId is required\""));
        host.exec("drama_getInfo", "e", "{\"dramaIds\":[0],\"dramaId\":4}", "i");
        // A dramaIds list whose only entry is 0 fails even when a valid dramaId sits beside it.
        assertTrue(host.last().contains("-5001,\"message\":\"dramaId or dramaIds is required\""));
        host.exec("drama_search", "e", "{}", "s");
        assertTrue(host.last().contains("-5001,\"message\":\"searchWord is required\""));
        host.exec("DramaAd", "n", "{\"adpid\":\"none\"}", "ev");
        host.exec("drama_getList", "n", "{}", "l");
        // Registering with the unknown adpid "none" gives no error at once; the -5002 comes from
        // the first action.
        assertTrue(host.last().contains("\"l\",2,false,{\"code\":-5002"));
    }

    /** The result object of a callback script __nativeCallback("id",1,false,{...}); */
    static JSONObject result(String script) throws Exception {
        // Takes the text from the first '{' to the last '}', so it works only for scripts whose
        // result is an object.
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
    }
}
