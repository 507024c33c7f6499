// Stand-in for the hybrid-app runtime: the statistics reports. They are not sent anywhere; each is
// recorded locally (the last 100) so a host can read them.
package io.dcloud.common.util;

import android.content.Context;

import io.dcloud.common.DHInterface.IApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TestUtil {
    public static class PointTime {
        private static final int MAX = 100;
        private static final LinkedList<JSONObject> RECORDS = new LinkedList<>();

        /** Reports an ad load error: adpid, code, message, ad type tag and the providers' errors. */
        public static void pre(IApp app, String adpid, String code, String msg, String type, JSONArray detail) {
            JSONObject r = new JSONObject();
            try {
                r.put("event", "pre");
                r.put("appid", app == null ? null : app.obtainAppId());
                r.put("adpid", adpid);
                r.put("code", code);
                r.put("msg", msg);
                r.put("type", type);
                r.put("detail", detail);
            } catch (JSONException ignored) {
            }
            record(r);
        }

        /** Reports a splash ad action (e.g. 40 shown, 41 clicked) of a provider (tid). */
        public static void commitTid(Context context, String appid, String tid, String adid, int action,
                                     String mediaId, String slotId, String adpid, JSONObject ext) {
            JSONObject r = new JSONObject();
            try {
                r.put("event", "commitTid");
                r.put("appid", appid);
                r.put("tid", tid);
                r.put("adid", adid);
                r.put("action", action);
                r.put("mediaId", mediaId);
                r.put("slotId", slotId);
                r.put("adpid", adpid);
                r.put("ext", ext);
            } catch (JSONException ignored) {
            }
            record(r);
        }

        private static synchronized void record(JSONObject r) {
            RECORDS.add(r);
            if (RECORDS.size() > MAX) {
                RECORDS.removeFirst();
            }
        }

        /** A copy of the recorded reports, oldest first. */
        public static synchronized List<JSONObject> getRecords() {
            return new ArrayList<>(RECORDS);
        }
    }
}
