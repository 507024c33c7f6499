// Stand-in for the ad aggregation core: one draw ad of a provider; passes the provider's callbacks,
// video playback ones included, on to the DCDrawAOLListener.
package io.dcloud.sdk.core.v3.dw;

import android.app.Activity;
import android.view.View;

import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.module.DCBaseAOL;

public class DCDrawAOL {
    private final DCBaseAOL ad;
    private DCDrawAOLListener listener;

    DCDrawAOL(DCBaseAOL ad) {
        this.ad = ad;
        ad.setFeedAdCallback(new AOLLoader.DrawAOLInteractionListener() {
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

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onResume() {
                if (listener != null) {
                    listener.onResume();
                }
            }

            @Override
            public void onEnd() {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public void setDrawAOLListener(DCDrawAOLListener listener) {
        this.listener = listener;
    }

    /** Renders the ad; the result comes to onRenderSuccess / onRenderFail. */
    public void render() {
        ad.render();
    }

    /** The rendered view, null before rendering succeeded. */
    public View getDrawAOLView(Activity activity) {
        return ad.getExpressAdView(activity);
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
