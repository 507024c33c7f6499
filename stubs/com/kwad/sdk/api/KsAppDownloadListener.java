// Stand-in for the ks ad SDK: the download state of an app ad.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int percent);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();
}
