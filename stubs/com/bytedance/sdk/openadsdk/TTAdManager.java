// Stand-in for the csj ad SDK: the manager that makes ad loaders and tells the versions. It also
// records the bidding results the app reports (the real SDK sends them to its server).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {
    public static final String SDK_VERSION = "6.0.0.0-standin";
    private final List<String> biddingReports = new ArrayList<>();

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /** The SDK is one piece here, so its plugin has the SDK's version. */
    public String getPluginVersion() {
        return SDK_VERSION;
    }

    /** "win &lt;code id&gt;#&lt;index&gt; &lt;price&gt;" or "loss &lt;code id&gt;#&lt;index&gt; &lt;price&gt; &lt;reason&gt; &lt;bidder&gt;", in order. */
    public synchronized List<String> getBiddingReports() {
        return new ArrayList<>(biddingReports);
    }

    synchronized void report(String line) {
        biddingReports.add(line);
    }
}
