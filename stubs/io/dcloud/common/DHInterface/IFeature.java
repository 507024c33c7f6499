// Stand-in for the hybrid-app runtime: a JS-callable feature, created by the runtime and given its
// manager and name through init, then called with each JS action.
package io.dcloud.common.DHInterface;

public interface IFeature {
    void init(AbsMgr featureMgr, String featureName);

    /** Runs a JS action; the returned string (or null) is the synchronous JS result. */
    String execute(IWebview webview, String action, String[] jsArgs);

    /** Releases what the feature holds for an app id (null: for every app). */
    void dispose(String appId);
}
