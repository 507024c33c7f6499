// Stand-in for the hybrid-app runtime: the frame (window) hosting a webview, giving its app and the
// runtime's manager that routes feature events.
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();

    /** The manager that routes processEvent calls, e.g. to a feature's doForFeature. */
    AbsMgr obtainWindowMgr();
}
