// Stand-in for the ad aggregation core: one feed ad of a provider; passes the provider's feed
// callbacks on to the DCFeedAOLListener.
package io.dcloud.sdk.core.v3.fd;

import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;

public class DCFeedAOL {
    final DCBaseAOL ad;
    private DCFeedAOLListener listener;

    DCFeedAOL(DCBaseAOL ad) {
        this.ad = ad;
        ad.setFeedAdCallback(new AOLLoader.FeedAOLInteractionListener() {
            @Override
            public void onRenderSuccess() {
                if (listener != null) {
                    listener.onRenderSuccess();
                }
            }

            @Override
            public void onRenderFail() {
                if (listener != null) {
                    listener.onRenderFail();
                }
            }

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onShowError() {
                if (listener != null) {
                    listener.onShowError();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onClosed(String reason) {
                if (listener != null) {
                    listener.onClosed(reason);
                }
            }
        });
    }

    public void setFeedAOLListener(DCFeedAOLListener listener) {
        this.listener = listener;
    }

    /** True for a template ad that the provider renders, false for a native one laid out by DCCustomFeedAOL. */
    public boolean isExpressAd() {
        return ad.isExpressAd();
    }

    /** Renders a template ad; the result comes to onRenderSuccess / onRenderFail. */
    public void render() {
        ad.render();
    }

    public boolean isValid() {
        return ad.isValid();
    }

    /** The provider that served the ad. */
    public String getType() {
        return ad.getType();
    }

    public void destroy() {
        ad.destroy();
    }
}
