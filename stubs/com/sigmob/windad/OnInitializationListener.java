// Stand-in for the Sigmob ad SDK: the answer to WindAds.init.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
