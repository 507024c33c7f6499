// Stand-in for the hybrid-app runtime: a webview that calls features; results reach its JS through
// evalJS, which a host implements (e.g. to record the script).
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    IApp obtainApp();

    IFrameView obtainFrameView();

    Context getContext();

    Activity getActivity();

    /** Runs a script in the page; JSUtil.execCallback hands its callback calls to this method. */
    void evalJS(String js);
}
