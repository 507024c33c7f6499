// Stand-in for the Sigmob ad SDK: the answer to WindAds.start.
package com.sigmob.windad;

public interface OnStartListener {
    void onStartFail(String error);

    void onStartSuccess();
}
